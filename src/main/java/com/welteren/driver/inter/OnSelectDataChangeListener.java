/*
 * One callback with no arguments; it reports that something changed, not what.
 */
package com.welteren.driver.inter;

public interface OnSelectDataChangeListener {

    void onChange();
}
