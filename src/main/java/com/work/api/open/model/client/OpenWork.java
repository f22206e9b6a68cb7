/*
 * Holds one serializable work entry: name, week, start and end times, group name, detail time, two
 * related work ids, a type and total hours. Only getters exist, so nothing here fills the fields;
 * every value but week is kept as text and handed back unchanged.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenWork implements Serializable {
    private String id;
    private String name;
    /**
     * The only numeric field; it stays 0 when never set.
     */
    private int week;
    private String startTime;
    private String endTime;
    private String groupName;
    private String workDetailTime;
    private String outWorkId;
    private String toWorkId;
    private String type;
    /**
     * Hours are kept as a string, so callers show or parse the text as it was stored.
     */
    private String totalWorkHours;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getWeek() {
        return week;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getWorkDetailTime() {
        return workDetailTime;
    }

    public String getOutWorkId() {
        return outWorkId;
    }

    public String getToWorkId() {
        return toWorkId;
    }

    public String getType() {
        return type;
    }

    public String getTotalWorkHours() {
        return totalWorkHours;
    }
}
