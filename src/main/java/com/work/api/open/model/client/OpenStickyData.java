/*
 * Base for serializable records that carry a sort letter set from outside, while each subclass
 * chooses which value is its sort name.
 */
package com.work.api.open.model.client;

import java.io.Serializable;

public abstract class OpenStickyData implements Serializable {
    private String sortLetter;

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public abstract String getSortName();
}
