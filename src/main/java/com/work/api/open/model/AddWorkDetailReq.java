/*
 * Request carrying a workTimeId string and an int type, which stays 0 unless setType is called.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class AddWorkDetailReq extends RequestWork {
    private String workTimeId;
    private int type;

    public void setWorkTimeId(String workTimeId) {
        this.workTimeId = workTimeId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
