/*
 * Wraps a list of OpenCustomize entries that starts empty; getCustomize returns the live list
 * itself.
 */
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpenExtend implements Serializable {
    private List<OpenCustomize> customize = new ArrayList<>();

    public List<OpenCustomize> getCustomize() {
        return customize;
    }
}
