/*
 * Oil card listing request carrying one keyword string, null unless set.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ListOilCardReq extends RequestWork {
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
