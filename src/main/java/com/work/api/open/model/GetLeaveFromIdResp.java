/*
 * Response whose data payload is one OpenLeave, null until assigned.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenLeave;

public class GetLeaveFromIdResp extends DataResp<OpenLeave> {
}
