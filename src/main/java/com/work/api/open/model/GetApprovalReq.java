/*
 * Request naming an approval target by typeId plus an int type, which stays 0 unless set.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class GetApprovalReq extends RequestWork {
    private String typeId;
    private int type;

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
