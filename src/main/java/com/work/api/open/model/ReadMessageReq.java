/*
 * Request carrying a single ids string rather than a list.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ReadMessageReq extends RequestWork {
    private String ids;

    public void setIds(String ids) {
        this.ids = ids;
    }
}
