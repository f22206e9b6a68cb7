/*
 * Base for the app's DialogFragments: subclasses override small hooks instead of the fragment
 * lifecycle. onCreateView picks the layout, onViewCreated runs onInitView then onInitValue, and
 * onStart styles the window. Subclass setters must therefore run before show, so their values
 * exist when the hooks read them. The dismiss listener is kept in a field and called after the
 * fragment's own dismiss handling.
 */
package com.welteren.driver.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelrono.android.TakePhotoActivity;

// Dialog base: the layout comes from onCustomContentId, or else from the class name (CalendarDialog
// -> dialog_calendar); onInitView and onInitValue run each time the dialog is shown; the window
// follows isFull, widthRatio and onDimAmount.
public abstract class BaseDialog extends DialogFragment {

    private View mContentView;
    private OnDismissListener mOnDismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the default theme (0).
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = onCustomContentId();
        // The inflated view is kept for findViewById; it gets the container as parent but is not
        // attached, so its layout params apply.
        mContentView = inflater.inflate(layoutId != 0 ? layoutId : TakePhotoActivity.getDefaultLayoutId(requireContext(), getClass()), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView();
        onInitValue();
    }

    @Override
    public void onStart() {
        super.onStart();
        // There may be no dialog, so the window is styled only when one exists.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setDimAmount(onDimAmount());
            if (isFull()) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                // The width is a share of the screen, e.g. 0.85 of 1080px is 918px; the height
                // wraps the content.
                window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * widthRatio()), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The fragment's own dismissal runs first, then the outside listener.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public void onInitView() {
    }

    public void onInitValue() {
    }

    public int onCustomContentId() {
        return 0;
    }

    public boolean isFull() {
        return false;
    }

    public float onDimAmount() {
        return 0.5f;
    }

    public float widthRatio() {
        return 0.85f;
    }

    /**
     * Usable only after onCreateView; before that mContentView is null.
     */
    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public Context getDialogContext() {
        return getContext();
    }

    /**
     * False before the dialog exists and after it closes.
     */
    public boolean isShow() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
