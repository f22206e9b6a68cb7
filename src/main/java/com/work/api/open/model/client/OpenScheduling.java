/*
 * Scheduling record with ids (id, groupSchId), people and contacts, order and cost-center details,
 * start and end dates, times and stops, fees, a status and a started value, and mileage. It also
 * nests OpenRoute and OpenExtend objects. Every field has only a getter, and values that look
 * numeric, such as fees, mileage, count and amount, are Strings.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenScheduling implements Serializable {
    private String id;
    private String groupSchId;
    private String contactsName;
    private String customerName;
    private String orderType;
    private String plateNo;
    private String driverNames;
    private String createCustomerName;
    private String createName;
    private String createPhone;
    private String orderNumber;
    private String costCenter;
    private String costCenterDesc;
    /**
     * routeDetail may be null, and when present its lists are themselves uninitialized until
     * filled, so guard both levels before reading waypoints.
     */
    private OpenRoute routeDetail;
    /**
     * Dates and times are separate Strings, for example startDate and startTime, so callers must
     * combine them into one instant themselves.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String startStop;
    private String endStop;
    private String jobFee;
    private String driverFee;
    private String driverMessage;
    /**
     * schedulingStatus is the int that GetSchedulingsReq and UpdateSchedulingStatusReq also carry
     * as an int, while NoticeContactsReq takes it as a String; it and started read 0 when absent.
     */
    private int schedulingStatus;
    private int started;
    private String mileage;
    /**
     * openExtend is null unless assigned, but once present its customize list starts non-null, and
     * its OpenCustomize values can be edited in place.
     */
    private OpenExtend openExtend;
    private String contactsShortNumber;
    private String contactsPhone;
    private String count;
    private String amount;

    public String getId() {
        return id;
    }

    public String getGroupSchId() {
        return groupSchId;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getDriverNames() {
        return driverNames;
    }

    public String getCreateCustomerName() {
        return createCustomerName;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCreatePhone() {
        return createPhone;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public String getCostCenterDesc() {
        return costCenterDesc;
    }

    public OpenRoute getRouteDetail() {
        return routeDetail;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartStop() {
        return startStop;
    }

    public String getEndStop() {
        return endStop;
    }

    public String getJobFee() {
        return jobFee;
    }

    public String getDriverFee() {
        return driverFee;
    }

    public String getDriverMessage() {
        return driverMessage;
    }

    public int getSchedulingStatus() {
        return schedulingStatus;
    }

    public int getStarted() {
        return started;
    }

    public String getMileage() {
        return mileage;
    }

    public OpenExtend getOpenExtend() {
        return openExtend;
    }

    public String getContactsShortNumber() {
        return contactsShortNumber;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public String getCount() {
        return count;
    }

    public String getAmount() {
        return amount;
    }
}
