/*
 * Describes one menu row: an icon and a title resource, plus either an Intent or a text value,
 * picked by which constructor is used, and a remind flag set afterwards.
 */
package com.welteren.driver.model;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class MenuParam {

    private final int icon;
    private final int title;
    /**
     * This is null after the String constructor, and value is null after the Intent constructor.
     */
    private Intent intent;
    private String value;
    private boolean remind;

    public MenuParam(int icon, int title, Intent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    public MenuParam(int icon, int title, String value) {
        this.icon = icon;
        this.title = title;
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getValue() {
        return value;
    }

    public Fragment getFragment() {
        // No row of the menu is backed by a fragment.
        return null;
    }

    public boolean getRemind() {
        return remind;
    }

    /**
     * Returns this, so the flag can be chained straight onto the constructor.
     */
    public MenuParam setRemind(boolean remind) {
        this.remind = remind;
        return this;
    }
}
