/*
 * Request bean for recording an expense, posted under "request" by Cheoa.addExpense. Besides what
 * ApplyForReq carries, it holds the type, date, amounts, vehicle, fuel and oil-card details,
 * content and a remark. All of these are strings and all are set through setters only.
 */
package com.work.api.open.model;

public class AddExpenseReq extends ApplyForReq {
    private String typeId;
    private String date;
    /**
     * Amounts and prices are plain strings, so the text goes out as given, with no numeric parsing
     * or checking here.
     */
    private String amount;
    private String fuelAmount;
    private String oilCardId;
    private String content;
    private String vehicleId;
    private String travel;
    private String oilPrice;
    private String oilType;
    private String remark;

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFuelAmount(String fuelAmount) {
        this.fuelAmount = fuelAmount;
    }

    public void setOilCardId(String oilCardId) {
        this.oilCardId = oilCardId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setTravel(String travel) {
        this.travel = travel;
    }

    public void setOilPrice(String oilPrice) {
        this.oilPrice = oilPrice;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
