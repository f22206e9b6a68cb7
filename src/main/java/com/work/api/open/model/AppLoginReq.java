/*
 * Login request holding a phone number and a code, both set through setters that have no getters.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class AppLoginReq extends RequestWork {
    private String phone;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
