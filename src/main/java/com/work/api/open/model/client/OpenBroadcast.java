/*
 * Broadcast item pairing HTML content with a url, both exposed only through getters.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenBroadcast implements Serializable {
    private String htmlContent;
    private String url;

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getUrl() {
        return url;
    }
}
