/*
 * Oil card record with an id, card number, cardholder, curMoney, card type, bindingType and
 * bindingObject, all Strings exposed only through getters.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenOilCard implements Serializable {
    private String id;
    private String cardNumber;
    private String cardholder;
    /**
     * curMoney is a String, so any comparison or sum needs parsing first.
     */
    private String curMoney;
    private String cardType;
    private String bindingType;
    private String bindingObject;

    public String getId() {
        return id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardholder() {
        return cardholder;
    }

    public String getCurMoney() {
        return curMoney;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBindingType() {
        return bindingType;
    }

    public String getBindingObject() {
        return bindingObject;
    }
}
