package com.controll.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with a left (negative) and a right (positive) button; a click closes it and
 * then calls the button's callback.
 */
public class BaseAlertDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private OnDialogButton mLeft, mRight;

    public BaseAlertDialog(Context context, String title, String content, String left, String right) {
        super(context);
        setTitle(title);
        setMessage(content);
        setButton(BUTTON_NEGATIVE, left, this);
        setButton(BUTTON_POSITIVE, right, this);
    }

    public void setOnClickDialog(OnDialogButton left, OnDialogButton right) {
        mLeft = left;
        mRight = right;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OnDialogButton button = which == BUTTON_NEGATIVE ? mLeft : mRight;
        if (button != null) {
            button.onClickButton();
        }
    }

    public interface OnDialogButton {
        void onClickButton();
    }
}
