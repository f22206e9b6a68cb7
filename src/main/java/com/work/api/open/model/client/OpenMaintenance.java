/*
 * Maintenance record extending OpenApplyFor. It nests further OpenMaintenance objects in its
 * repairs and works lists, so the same class types both the outer record and each list entry.
 * Fields such as repairName, workName, price and quantity have setters, which lets code fill or
 * edit entries after reading.
 */
package com.work.api.open.model.client;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class OpenMaintenance extends OpenApplyFor {
    /**
     * maintenanceType and maintenanceStatus are ints that read 0 when absent. Every amount, fee,
     * price and quantity is a String and needs parsing before arithmetic.
     */
    private int maintenanceType;
    private String plateNo;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String repairer;
    private String reason;
    private String date;
    private int maintenanceStatus;
    private String amount;
    private String repairName;
    private String repairModel;
    private String repairDate;
    private String workFee;
    private String price;
    private String quantity;
    private String workName;
    private String workDate;
    /**
     * Neither list has an initializer, so getRepairs and getWorks return null until they are
     * assigned; check for null before iterating.
     */
    private List<OpenMaintenance> repairs;
    private List<OpenMaintenance> works;
    /**
     * JsonIgnore makes Jackson skip this list both when reading and when writing JSON, so its
     * contents come only from setRepairWorks.
     */
    @JsonIgnore
    private List<String> repairWorks;

    public int getMaintenanceType() {
        return maintenanceType;
    }

    public String getPlateNo() {
        return plateNo;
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

    public String getRepairer() {
        return repairer;
    }

    public String getReason() {
        return reason;
    }

    public String getDate() {
        return date;
    }

    public int getMaintenanceStatus() {
        return maintenanceStatus;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Setters from here on let callers build a nested entry, for example a new OpenMaintenance
     * given setRepairName and setPrice, before placing it in a list passed to setRepairs.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRepairName() {
        return repairName;
    }

    public void setRepairName(String repairName) {
        this.repairName = repairName;
    }

    public String getRepairModel() {
        return repairModel;
    }

    public void setRepairModel(String repairModel) {
        this.repairModel = repairModel;
    }

    public String getRepairDate() {
        return repairDate;
    }

    public void setRepairDate(String repairDate) {
        this.repairDate = repairDate;
    }

    public String getWorkFee() {
        return workFee;
    }

    public void setWorkFee(String workFee) {
        this.workFee = workFee;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public List<OpenMaintenance> getRepairs() {
        return repairs;
    }

    public void setRepairs(List<OpenMaintenance> repairs) {
        this.repairs = repairs;
    }

    public List<OpenMaintenance> getWorks() {
        return works;
    }

    public void setWorks(List<OpenMaintenance> works) {
        this.works = works;
    }

    public List<String> getRepairWorks() {
        return repairWorks;
    }

    public void setRepairWorks(List<String> repairWorks) {
        this.repairWorks = repairWorks;
    }
}
