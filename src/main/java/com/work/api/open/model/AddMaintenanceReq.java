package com.work.api.open.model;

import com.http.network.model.RequestWork;
import com.work.api.open.model.client.OpenMaintenance;

public class AddMaintenanceReq extends RequestWork {
    private int maintenanceType;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String vehicleId;
    private String reason;
    private String repairer;
    private String amount;
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String extend;
    private OpenMaintenance maintenanceRepair;
    private OpenMaintenance maintenanceWork;

    public void setMaintenanceType(int maintenanceType) {
        this.maintenanceType = maintenanceType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRepairer(String repairer) {
        this.repairer = repairer;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public void setPic4(String pic4) {
        this.pic4 = pic4;
    }

    public void setPic5(String pic5) {
        this.pic5 = pic5;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setMaintenanceRepair(OpenMaintenance maintenanceRepair) {
        this.maintenanceRepair = maintenanceRepair;
    }

    public void setMaintenanceWork(OpenMaintenance maintenanceWork) {
        this.maintenanceWork = maintenanceWork;
    }
}
