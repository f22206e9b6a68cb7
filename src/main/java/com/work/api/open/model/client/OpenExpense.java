/*
 * Expense record extending OpenApplyFor with type, date, amount, settlement, fuel card, oil,
 * driver, vehicle and travel details, each exposed only through a getter. Four further fields are
 * bound by Jackson to JSON keys written as digits instead of their field names.
 */
package com.work.api.open.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OpenExpense extends OpenApplyFor {
    private String typeName;
    private String date;
    private String amount;
    /**
     * isSettled is an int that reads 0 when absent. The amounts and prices are Strings, so any
     * arithmetic needs parsing first.
     */
    private int isSettled;
    private String fuelAmount;
    private String cardNumber;
    private String cardType;
    private String oilPrice;
    private String oilType;
    private String content;
    private String driverName;
    private String plateNo;
    private String travel;
    private String remark;
    /**
     * Jackson maps this field to the JSON key "7" rather than "totalExpense", so a payload keyed
     * "totalExpense" would not fill it; the fields below likewise use "3", "4" and "0".
     */
    @JsonProperty("7")
    private String totalExpense;
    @JsonProperty("3")
    private String agreement;
    @JsonProperty("4")
    private String veto;
    @JsonProperty("0")
    private String inApproval;

    public String getTypeName() {
        return typeName;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public int getIsSettled() {
        return isSettled;
    }

    public String getFuelAmount() {
        return fuelAmount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getOilPrice() {
        return oilPrice;
    }

    public String getOilType() {
        return oilType;
    }

    public String getContent() {
        return content;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getTravel() {
        return travel;
    }

    public String getRemark() {
        return remark;
    }

    public String getTotalExpense() {
        return totalExpense;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getVeto() {
        return veto;
    }

    public String getInApproval() {
        return inApproval;
    }
}
