/*
 * Requests an SMS code for a phone number; smsType is an int that stays 0 unless set.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class GetSmsCodeReq extends RequestWork {
    private String phone;
    private int smsType;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }
}
