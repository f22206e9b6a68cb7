/*
 * Paged date-range request with no fields of its own.
 */
package com.work.api.open.model;

public class GetMaintenanceByCreatorReq extends PagedDateRangeReq {
}
