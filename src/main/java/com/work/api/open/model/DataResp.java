/*
 * Adds one typed data payload to BaseResp; the field is package-private so ListResp can preset it.
 */
package com.work.api.open.model;

public class DataResp<T> extends BaseResp {
    T data;

    public T getData() {
        return data;
    }
}
