/*
 * Paged date-range request with no fields beyond PagedDateRangeReq.
 */
package com.work.api.open.model;

public class ExpenseByUserReq extends PagedDateRangeReq {
}
