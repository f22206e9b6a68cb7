/*
 * Request identifying a single leave record by its string id.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class GetLeaveFromIdReq extends RequestWork {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
