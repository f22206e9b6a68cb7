/*
 * Mutable host and common-parameter object. Cheoa reads both while sending each request, so
 * changes apply to later requests.
 */
package com.work.api.open;

public class ApiConfig {
    private Object paramObj;
    private String host;

    public Object getParamObj() {
        return paramObj;
    }

    public void setParamObj(Object paramObj) {
        this.paramObj = paramObj;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
