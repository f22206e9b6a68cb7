// Stand-in for the sticky-headers-recyclerview decoration: group headers, the current one pinned on top.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private RecyclerView.ViewHolder mHeader;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            // Only vertical lists are handled, and the space always goes above the item, unlike
            // the library, which also handles horizontal and reversed layouts.
            outRect.top = getHeader(parent, position).getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int stickyPosition = RecyclerView.NO_POSITION, stickyTop = 0, nextTop = Integer.MAX_VALUE;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (stickyPosition == RecyclerView.NO_POSITION) {
                stickyPosition = position;
                stickyTop = Math.max(parent.getPaddingTop(), child.getTop() - getHeader(parent, position).getMeasuredHeight());
            } else if (isFirstInGroup(position)) {
                int top = child.getTop() - draw(c, parent, position, child.getTop());
                nextTop = Math.min(nextTop, top);
            }
        }
        if (stickyPosition != RecyclerView.NO_POSITION) {
            int height = getHeader(parent, stickyPosition).getMeasuredHeight();
            draw(c, parent, stickyPosition, Math.min(stickyTop, nextTop - height) + height);
        }
    }

    /**
     * A negative header id still gets a header here, unlike the library, where a negative id means
     * the item has no header.
     */
    private boolean isFirstInGroup(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    // Draws the header of the position with its bottom at the given y; returns its height.
    private int draw(Canvas c, RecyclerView parent, int position, int bottom) {
        View header = getHeader(parent, position);
        c.save();
        c.translate(parent.getPaddingLeft(), bottom - header.getMeasuredHeight());
        header.draw(c);
        c.restore();
        return header.getMeasuredHeight();
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        // One holder is rebound and re-measured on every call, unlike the library, which caches a
        // header view per header id.
        if (mHeader == null) {
            mHeader = mAdapter.onCreateHeaderViewHolder(parent);
        }
        mAdapter.onBindHeaderViewHolder(mHeader, position);
        View header = mHeader.itemView;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0,
                        lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
