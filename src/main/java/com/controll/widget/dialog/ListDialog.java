package com.controll.widget.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.controll.widget.dialog.listener.OnOpenItemClick;

/**
 * Item listener of a list AlertDialog (AlertDialog.Builder.setItems): a pick closes the dialog
 * and then reaches the OnOpenItemClick.
 */
public class ListDialog implements DialogInterface.OnClickListener {
    private OnOpenItemClick mListener;

    public void setOnOpenItemClick(OnOpenItemClick listener) {
        mListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ListView list = ((AlertDialog) dialog).getListView();
        if (mListener != null) {
            mListener.onOpenItemClick(list, list.getChildAt(which - list.getFirstVisiblePosition()), which, which);
        }
    }
}
