/*
 * Application request holding up to five picture strings and an extend string. Each is assigned by
 * its own setter and has no getter, so any field left unset stays null.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ApplyForReq extends RequestWork {
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String extend;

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
}
