// Stand-in for MaterialEditText: an AppCompatEditText with a floating label and a min-characters counter.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mFloatingLabelText;
    private int mMinCharacters;
    private boolean mSpaced;

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        // The met_ XML attributes are ignored here, unlike the library, which reads its label,
        // colour and counter settings from them; only the setters set them in this stub.
        super(context, attrs);
        mPaint.setTextSize(getTextSize() * 0.75f);
    }

    public void setMinCharacters(int minCharacters) {
        makeSpace();
        mMinCharacters = minCharacters;
        invalidate();
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        makeSpace();
        mFloatingLabelText = floatingLabelText;
        invalidate();
    }

    private void makeSpace() {
        if (!mSpaced) {
            mSpaced = true;
            setPadding(getPaddingLeft(), getPaddingTop() + (int) mPaint.getTextSize(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getScrollY() + mPaint.getTextSize();
        if (mFloatingLabelText != null && length() > 0) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mFloatingLabelText.toString(), getScrollX() + getPaddingLeft(), y, mPaint);
        }
        if (mMinCharacters > 0) {
            mPaint.setColor(length() < mMinCharacters ? Color.RED : Color.GRAY);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(length() + " / " + mMinCharacters + "+", getScrollX() + getWidth() - getPaddingRight(), y, mPaint);
        }
    }
}
