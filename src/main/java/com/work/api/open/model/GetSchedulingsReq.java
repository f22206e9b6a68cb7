/*
 * Paged date-range request adding a single date and a scheduling status.
 */
package com.work.api.open.model;

public class GetSchedulingsReq extends PagedDateRangeReq {
    private String date;
    /**
     * Defaults to 4, not 0, when setSchedulingStatus is never called.
     */
    private int schedulingStatus = 4;

    public void setDate(String date) {
        this.date = date;
    }

    public int getSchedulingStatus() {
        return schedulingStatus;
    }

    public void setSchedulingStatus(int schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }
}
