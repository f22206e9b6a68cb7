/*
 * A latitude and longitude pair kept as Strings, not numbers.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenPoint implements Serializable {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
