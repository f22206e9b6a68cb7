/*
 * Broadcast listing request bounded by a single toDate string, with no fromDate.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ListBroadcastReq extends RequestWork {
    private String toDate;

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
