/*
 * Keeps the clear icon in the end compound-drawable slot. updateCleanBtn recomputes it after each
 * text or focus change and on setAlwaysCleanBtn. onTouchEvent empties the text when a release
 * lands on the icon, and the resulting onTextChanged then hides it.
 */
package com.welteren.driver.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.rengwuxian.materialedittext.MaterialEditText;

// A MaterialEditText with a clear button at its end that empties the field. The button shows while
// the field holds text; after setAlwaysCleanBtn(false) only while the field also has focus.
public class MaterialEditTextClear extends MaterialEditText {

    private Drawable mClear;
    private boolean mAlwaysCleanBtn = true;

    public MaterialEditTextClear(Context context) {
        this(context, null);
    }

    public MaterialEditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sized to 1.2 times the text size (for example 48 px for 40 px text). Bounds are set here
        // because setCompoundDrawablesRelative uses the drawable's own bounds.
        mClear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        mClear.setBounds(0, 0, size, size);
        updateCleanBtn();
    }

    public void setAlwaysCleanBtn(boolean alwaysCleanBtn) {
        mAlwaysCleanBtn = alwaysCleanBtn;
        updateCleanBtn();
    }

    private void updateCleanBtn() {
        // The superclass constructor can call onTextChanged before mClear is assigned; this check
        // makes that early call do nothing.
        if (mClear == null) return;
        boolean show = length() > 0 && (mAlwaysCleanBtn || hasFocus());
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Only the end slot is replaced; drawables in the start, top and bottom slots are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? mClear : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateCleanBtn();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateCleanBtn();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts only while the icon is shown and x lies within the icon width left of
        // the right padding. For example, with width 600, padding 20 and icon 48, x of 532 or more
        // clears.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] == mClear
                && event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
            setText(null);
            // Returning true consumes the release, so the superclass does not handle it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
