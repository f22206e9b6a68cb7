/*
 * Response model: a code of 0 counts as success, and the positional parameters are kept out of
 * JSON by JsonIgnore.
 */
package com.http.network.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ResponseWork {
    protected int code;
    private String message;
    @JsonIgnore
    private Object[] positionParams;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Throws if setPositionParams was never called or the index is outside the array.
     */
    public Object getPositionParams(int index) {
        return positionParams[index];
    }

    public void setPositionParams(Object... positionParams) {
        this.positionParams = positionParams;
    }
}
