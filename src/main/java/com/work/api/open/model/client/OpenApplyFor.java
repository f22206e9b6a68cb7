/*
 * Base for application records, extended by OpenExpense, OpenLeave and OpenMaintenance. It holds
 * an id, up to five picture strings, the creator's name and a creation timestamp string, each
 * exposed only through a getter.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenApplyFor implements Serializable {
    private String id;
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String createName;
    /**
     * gmtCreated is kept as a String, not parsed into a date type.
     */
    private String gmtCreated;

    public String getId() {
        return id;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public String getPic5() {
        return pic5;
    }

    public String getCreateName() {
        return createName;
    }

    public String getGmtCreated() {
        return gmtCreated;
    }
}
