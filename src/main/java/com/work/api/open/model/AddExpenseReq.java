package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class AddExpenseReq extends RequestWork {
    private String typeId;
    private String date;
    private String amount;
    private String fuelAmount;
    private String oilCardId;
    private String content;
    private String vehicleId;
    private String travel;
    private String oilPrice;
    private String oilType;
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String remark;
    private String extend;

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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
