/*
 * Message listing request carrying an int hasRead, which is 0 unless set.
 */
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ListMessageReq extends RequestWork {
    private int hasRead;

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }
}
