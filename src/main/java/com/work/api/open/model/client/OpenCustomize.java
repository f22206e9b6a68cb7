/*
 * One custom field entry with an id, a name, an int type, int showDriver, driverEdit and
 * isRequired settings, and value, listValue and driverPos strings.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenCustomize implements Serializable {
    private String id;
    private String name;
    private int type;
    private int showDriver;
    private int driverEdit;
    private int isRequired;
    private String value;
    private String listValue;
    private String driverPos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getShowDriver() {
        return showDriver;
    }

    public int getDriverEdit() {
        return driverEdit;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public String getValue() {
        return value;
    }

    /**
     * This is the only setter, so value is the one field code can change after reading, for
     * example on an entry reached through OpenExtend.getCustomize().
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getListValue() {
        return listValue;
    }

    public String getDriverPos() {
        return driverPos;
    }
}
