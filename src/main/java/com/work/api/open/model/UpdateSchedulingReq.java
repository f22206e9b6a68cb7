/*
 * Scheduling update request that names its target by schedulingId. It carries new start and end
 * names, dates and times, plus an extend string.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class UpdateSchedulingReq extends RequestWork {
    private String schedulingId;
    private String startName;
    private String endName;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    /**
     * Every field is a String with a setter only, and any field left unset stays null. Dates and
     * times are kept as separate strings.
     */
    private String extend;

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
