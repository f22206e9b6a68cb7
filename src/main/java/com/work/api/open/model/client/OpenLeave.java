/*
 * Leave record extending OpenApplyFor with a leave type name, start and end dates and times as
 * separate strings, a reason, a days value, a date and an int status.
 */
package com.work.api.open.model.client;

public class OpenLeave extends OpenApplyFor {
    private String leaveTypeName;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String reason;
    /**
     * days is a String, so callers parse it before comparing or summing it; leaveStatus below is
     * an int that reads 0 when absent.
     */
    private String days;
    private String date;
    private int leaveStatus;

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getReason() {
        return reason;
    }

    public String getDays() {
        return days;
    }

    public String getDate() {
        return date;
    }

    public int getLeaveStatus() {
        return leaveStatus;
    }
}
