/*
 * Request bean for a maintenance application, posted by Cheoa.addMaintenance. It holds a numeric
 * type, a date and time range, vehicle, reason, repairer and amount, plus two OpenMaintenance
 * detail objects.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMaintenance;

public class AddMaintenanceReq extends ApplyForReq {
    /**
     * An int, so if never set it holds 0, whereas the unset string fields hold null.
     */
    private int maintenanceType;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String vehicleId;
    private String reason;
    private String repairer;
    private String amount;
    /**
     * Both detail objects stay null unless set; a caller may fill either one, both or neither.
     */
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

    public void setMaintenanceRepair(OpenMaintenance maintenanceRepair) {
        this.maintenanceRepair = maintenanceRepair;
    }

    public void setMaintenanceWork(OpenMaintenance maintenanceWork) {
        this.maintenanceWork = maintenanceWork;
    }
}
