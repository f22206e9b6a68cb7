/*
 * Holds a menu resource, an anchor view and a click listener, and builds a fresh PopupMenu from
 * them on every showMenu call. One helper can therefore show the same menu again and again.
 */
package com.welteren.driver.factory;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

public class PopMenuHelper {

    private final int menuRes;
    private final View anchor;
    private final PopupMenu.OnMenuItemClickListener listener;

    public PopMenuHelper(int menuRes, View anchor, PopupMenu.OnMenuItemClickListener listener) {
        this.menuRes = menuRes;
        this.anchor = anchor;
        this.listener = listener;
    }

    public void showMenu(Context context) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(menuRes);
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
    }
}
