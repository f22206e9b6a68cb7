// Stand-in for QuickSideBarView: letters in a vertical column; touching reports the letter under the finger.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

public class QuickSideBarView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    /**
     * Starts empty, so nothing is drawn or touchable until setLetters is called. The library
     * starts with a default letter list.
     */
    private List<String> mLetters = new ArrayList<>();
    private int mChoose = -1;
    private OnQuickSideBarTouchListener mListener;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The item height (16dp), text size (12dp) and the grey and blue colours are fixed. The
        // library reads these from XML attributes.
        mItemHeight = 16 * density;
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        mLetters = letters;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        return mLetters.isEmpty() ? mItemHeight : Math.min(mItemHeight, (float) getHeight() / mLetters.size());
    }

    private float firstTop() {
        return (getHeight() - itemHeight() * mLetters.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), top = firstTop();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(0x2d, 0xa0, 0xf0) : Color.GRAY);
            canvas.drawText(mLetters.get(i), getWidth() / 2f, top + h * i + (h - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mListener != null) {
                mListener.onLetterTouching(false);
            }
        } else {
            if (action == MotionEvent.ACTION_DOWN && mListener != null) {
                mListener.onLetterTouching(true);
            }
            float h = itemHeight();
            int index = (int) Math.floor((event.getY() - firstTop()) / h);
            if (index != mChoose && index >= 0 && index < mLetters.size()) {
                mChoose = index;
                if (mListener != null) {
                    mListener.onLetterChanged(mLetters.get(index), index, firstTop() + h * index + h / 2);
                }
            }
        }
        invalidate();
        return true;
    }
}
