/*
 * Puts the divider right of each item: the right offset reserves its space, and the band is drawn
 * down the item's height, from its right edge (moved with its horizontal translation) across by
 * the divider size.
 */
package com.pull.refresh.divider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Dividers right of the items of a horizontal list.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    private VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setOffset(Rect outRect, int size) {
        outRect.set(0, 0, size, 0);
    }

    @Override
    protected Rect getDividerBound(View child, int size) {
        // Adding the translation keeps dividers with items while they move; e.g. right 300,
        // translationX 5.8 and size 2 draw columns 305 to 307.
        int left = child.getRight() + (int) child.getTranslationX();
        return new Rect(left, child.getTop(), left + size, child.getBottom());
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
