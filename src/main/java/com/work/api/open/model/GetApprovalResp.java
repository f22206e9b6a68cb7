/*
 * List response of OpenApproval records, starting as an empty list.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenApproval;

public class GetApprovalResp extends ListResp<OpenApproval> {
}
