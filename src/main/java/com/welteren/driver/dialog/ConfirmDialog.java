/*
 * A dialog with a message and confirm and cancel buttons; values set before showing are read by
 * onInitView and onInitValue. Either button closes it, and only confirm calls the listener first.
 */
package com.welteren.driver.dialog;

import android.view.View;
import android.widget.TextView;

import com.welteren.driver.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private int mContentId;
    private String mContent;
    private boolean mHiddenCancel;
    private View.OnClickListener mOnConfirmListener;

    @Override
    public void onInitView() {
        super.onInitView();
        findViewById(R.id.confirm).setOnClickListener(this);
        View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        // Visibility is set each time the view is created, so setHiddenCancel must come before
        // show.
        cancel.setVisibility(mHiddenCancel ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        TextView content = findViewById(R.id.content);
        // Text from setContent(String) wins over a resource id; with neither, the layout's own
        // text stays.
        if (mContent != null) {
            content.setText(mContent);
        } else if (mContentId != 0) {
            content.setText(mContentId);
        }
    }

    public ConfirmDialog setContent(int contentId) {
        mContentId = contentId;
        // Clears the text so that the id is the one shown.
        mContent = null;
        return this;
    }

    public ConfirmDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public ConfirmDialog setHiddenCancel(boolean hiddenCancel) {
        mHiddenCancel = hiddenCancel;
        return this;
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener listener) {
        mOnConfirmListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it still sees the dialog open.
        if (v.getId() == R.id.confirm && mOnConfirmListener != null) {
            mOnConfirmListener.onClick(v);
        }
        dismiss();
    }
}
