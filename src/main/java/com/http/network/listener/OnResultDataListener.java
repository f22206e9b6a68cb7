/*
 * Callback that receives a request with its response and may throw any exception.
 */
package com.http.network.listener;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;

public interface OnResultDataListener {
    void onResult(RequestWork request, ResponseWork response) throws Exception;
}
