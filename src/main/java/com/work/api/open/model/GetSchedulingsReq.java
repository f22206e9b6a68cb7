package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class GetSchedulingsReq extends RequestWork {
    private String date;
    private int schedulingStatus = 4;
    private int length;
    private int offset;
    private String fromDate;
    private String toDate;

    public void setDate(String date) {
        this.date = date;
    }

    public int getSchedulingStatus() {
        return schedulingStatus;
    }

    public void setSchedulingStatus(int schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }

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
