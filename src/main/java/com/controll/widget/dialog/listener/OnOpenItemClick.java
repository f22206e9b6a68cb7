package com.controll.widget.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Called with the picked row of a list or picker dialog.
 */
public interface OnOpenItemClick {
    void onOpenItemClick(AdapterView<?> parent, View view, int position, long id);
}
