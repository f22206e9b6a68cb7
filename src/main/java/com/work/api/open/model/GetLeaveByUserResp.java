/*
 * List response of OpenLeave entries, starting as an empty list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenLeave;

public class GetLeaveByUserResp extends ListResp<OpenLeave> {
}
