/*
 * Paged date-range request adding nothing to PagedDateRangeReq.
 */
package com.work.api.open.model;

public class GetLeaveByUserReq extends PagedDateRangeReq {
}
