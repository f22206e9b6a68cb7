/*
 * Puts the divider under each item: the bottom offset reserves its space, and the band is drawn
 * across the item's width, from its bottom edge (moved with its vertical translation) down by the
 * divider size.
 */
package com.pull.refresh.divider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Dividers below the items of a vertical list.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setOffset(Rect outRect, int size) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    protected Rect getDividerBound(View child, int size) {
        // Adding the translation keeps dividers with items while they move; e.g. bottom 200,
        // translationY -12.6 and size 2 draw rows 188 to 190.
        int top = child.getBottom() + (int) child.getTranslationY();
        return new Rect(child.getLeft(), top, child.getRight(), top + size);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
