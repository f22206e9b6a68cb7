/*
 * Shared base for paged requests bounded by a fromDate and a toDate. Several request types extend
 * it without adding fields.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class PagedDateRangeReq extends RequestWork {
    /**
     * Both page values are ints that default to 0.
     */
    private int length;
    private int offset;
    private String fromDate;
    private String toDate;

    public void setLength(int length) {
        this.length = length;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
