/*
 * Draws one of three line icons, picked by setState, in a square that is 48dp unless the parent's
 * measure spec forces another size. setState stores the state and invalidates the view, so the
 * next onDraw draws that figure. Every figure fits an 18dp box centred in the view's actual width
 * and height.
 */
package com.pelrono.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 48dp icon button drawing an arrow, a cross or a check mark in white lines.
 */
public class MaterialMenuView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MaterialMenuDrawable.IconState mState = MaterialMenuDrawable.IconState.ARROW;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        // A 2dp stroke at any density, e.g. 6px at density 3.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        // Clickable from the start, so it takes touches before any listener is set.
        setClickable(true);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        mState = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the given size under an EXACTLY spec and at most that size under
        // AT_MOST; at density 2 the view asks for 96px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = 18 * getResources().getDisplayMetrics().density;
        // l,t is the box's top-left corner and cy its vertical middle; e.g. a 96px view at density
        // 2 gives w=36, l=t=30, r=b=66, cy=48.
        float l = (getWidth() - w) / 2, t = (getHeight() - w) / 2, r = l + w, b = t + w, cy = t + w / 2;
        switch (mState) {
            case X:
                canvas.drawLine(l, t, r, b, mPaint);
                canvas.drawLine(l, b, r, t, mPaint);
                break;
            case CHECK:
                // A short stroke runs down-right from the left middle to 35% across, then a long
                // stroke runs up to the right edge 15% below the top.
                canvas.drawLines(new float[]{l, cy, l + w * 0.35f, cy + w * 0.35f,
                        l + w * 0.35f, cy + w * 0.35f, r, t + w * 0.15f}, mPaint);
                break;
            default:
                // ARROW and any other state draw a shaft across the middle, plus two strokes from
                // its left tip to the box's top and bottom at half width, pointing left.
                canvas.drawLines(new float[]{l, cy, r, cy, l, cy, l + w / 2, t, l, cy, l + w / 2, b}, mPaint);
                break;
        }
    }
}
