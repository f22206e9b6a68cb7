/*
 * Base for list dividers: getItemOffsets reserves each item's divider space through setOffset, and
 * onDraw paints a rectangle from getDividerBound into that space, with subclasses choosing the
 * side. Both go through size, which gives 0 for the last adapter item and for views without an
 * adapter position, so those get neither space nor paint. The generic Builder returns the concrete
 * builder type, so subclass builders chain without casts.
 */
package com.pull.refresh.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Solid dividers after every item but the last, sized per position by a SizeProvider (default
 * 2px) and drawn in one colour.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final SizeProvider mSizeProvider;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        mPaint.setColor(builder.mColor);
        mSizeProvider = builder.mSizeProvider;
    }

    private int size(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        // E.g. with 10 items, positions 0 to 8 get a divider and position 9 does not; views being
        // removed report NO_POSITION.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            return 0;
        }
        return mSizeProvider.dividerSize(position, parent);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        setOffset(outRect, size(view, parent, state));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int size = size(child, parent, state);
            // A size of zero or less draws nothing, so a SizeProvider can skip a position by
            // returning 0.
            if (size > 0) {
                c.drawRect(getDividerBound(child, size), mPaint);
            }
        }
    }

    protected abstract void setOffset(Rect outRect, int size);

    protected abstract Rect getDividerBound(View child, int size);

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        private final Context mContext;
        /**
         * Paint colour used unless color or colorResId is called.
         */
        private int mColor = 0xFFDDDDDD;
        /**
         * Default of 2px for every position.
         */
        private SizeProvider mSizeProvider = (position, parent) -> 2;

        public Builder(Context context) {
            mContext = context;
        }

        public T color(int color) {
            mColor = color;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(mContext, colorId));
        }

        public T sizeResId(int sizeId) {
            // Converted to pixels once, here, so every position gets the same size.
            final int size = mContext.getResources().getDimensionPixelSize(sizeId);
            return sizeProvider((position, parent) -> size);
        }

        public T sizeProvider(SizeProvider provider) {
            mSizeProvider = provider;
            return (T) this;
        }
    }
}
