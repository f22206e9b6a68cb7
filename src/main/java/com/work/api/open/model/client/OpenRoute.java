/*
 * Route detail made of four lists: waysNames, waysPoints as OpenPoint, arrDates and arrTimes.
 */
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

public class OpenRoute implements Serializable {
    /**
     * None of the lists is initialized here, so each getter returns null until the list is
     * assigned; check for null before iterating.
     */
    private List<String> waysNames;
    private List<OpenPoint> waysPoints;
    private List<String> arrDates;
    private List<String> arrTimes;

    public List<String> getWaysNames() {
        return waysNames;
    }

    public List<OpenPoint> getWaysPoints() {
        return waysPoints;
    }

    public List<String> getArrDates() {
        return arrDates;
    }

    public List<String> getArrTimes() {
        return arrTimes;
    }
}
