// Stand-in for QuickSideBarTipsView: a round bubble showing the touched letter at the given height.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bubble's blue colour and its size are fixed. The library's tips view takes its colours and
 * text size from XML attributes.
 */
public class QuickSideBarTipsView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;
    private float mY;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text, int position, float y) {
        mText = text;
        mY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mText == null) {
            return;
        }
        float r = Math.min(getWidth() / 2f, 28 * getResources().getDisplayMetrics().density);
        float cy = Math.max(r, Math.min(mY, getHeight() - r));
        mPaint.setColor(Color.rgb(0x2d, 0xa0, 0xf0));
        canvas.drawCircle(getWidth() / 2f, cy, r, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(r);
        canvas.drawText(mText, getWidth() / 2f, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
