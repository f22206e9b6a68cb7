/*
 * Request setting a scheduling's status by schedulingId.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class UpdateSchedulingStatusReq extends RequestWork {
    private String schedulingId;
    /**
     * A plain int, so an unset status is 0, unlike GetSchedulingsReq's default of 4.
     */
    private int schedulingStatus;

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    public void setSchedulingStatus(int schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }
}
