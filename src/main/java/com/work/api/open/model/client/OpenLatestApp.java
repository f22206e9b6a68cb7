/*
 * Latest-app record with an int code, a name, content and a url, each exposed only through a
 * getter.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenLatestApp implements Serializable {
    /**
     * An int, so it reads 0 when the payload omits it.
     */
    private int code;
    private String name;
    private String content;
    private String url;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
