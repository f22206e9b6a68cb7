/*
 * Request bean for a leave application, posted by Cheoa.addLeave. It holds a leave type, a start
 * and an end each split into a date and a time, a day count and a reason, all as strings.
 */
package com.work.api.open.model;

public class AddLeaveReq extends ApplyForReq {
    private String leaveTypeId;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    /**
     * The day count is whatever the caller sets; nothing here derives it from the start and end
     * fields.
     */
    private String days;
    private String reason;

    public void setLeaveTypeId(String leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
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

    public void setDays(String days) {
        this.days = days;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
