/*
 * Profile request carrying a data string, a scheduling status and a fromDate and toDate range.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ProfileReq extends RequestWork {
    private String data;
    /**
     * A boxed Integer, so it stays null rather than 0 when never set, unlike the int in
     * GetSchedulingsReq.
     */
    private Integer schedulingStatus;
    private String fromDate;
    private String toDate;

    public void setData(String data) {
        this.data = data;
    }

    public void setSchedulingStatus(Integer schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
