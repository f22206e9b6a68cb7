/*
 * A frame holding a RecyclerView and two hidden progress spinners. Dragging the list down from its
 * top moves it by half the finger travel past the touch slop and reveals the top spinner; letting
 * go beyond the threshold starts a refresh through the Owner. Reaching the list's end, by
 * scrolling or by dragging up, shows the bottom spinner and asks the Owner for the next page.
 * mState is shared by both paths: a drag starts only in RESET, and load-more only starts while the
 * header is in RESET.
 */
package com.pull.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pull.refresh.listener.ILoadingLayout;

/**
 * A RecyclerView (in a FrameLayout) that refreshes when dragged down from its top past 60dp or
 * when doPullRefreshing is called, and loads more when scrolled or dragged up at its end while
 * more is set. onRefreshComplete ends both.
 */
public class PullToRefreshBase extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final View mHeader, mFooter;
    private final int mTouchSlop, mThreshold;
    private Owner mOwner;
    /**
     * mPullDown and mPullUp stay false unless the Owner constructor sets them, so a list built
     * from XML or from a Context alone never pulls. mHasMore changes only through the Owner's
     * setMore. mLoadingMore stays true from loadMore until onRefreshComplete, and mDragging from
     * passing the slop until UP or CANCEL.
     */
    private boolean mPullDown, mPullUp, mHasMore = true, mLoadingMore, mDragging;
    private ILoadingLayout.State mState = ILoadingLayout.State.RESET;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * A refresh list whose hooks and pull settings are the owner's.
     */
    public PullToRefreshBase(Context context, Owner owner) {
        // The views are built first; the flags are read only here, so a later change in the
        // owner's isPull answers has no effect.
        this(context, (AttributeSet) null);
        mOwner = owner;
        mPullDown = owner.isPullDownLoad();
        mPullUp = owner.isPullUpLoad();
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp, e.g. 180px at density 3; the list offset must reach this for a release to refresh.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        // The header is added before the list and the footer after it, so the full-size list
        // covers the header until it is translated down, while the footer is drawn above the list.
        mHeader = indicator(Gravity.TOP);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFooter = indicator(Gravity.BOTTOM);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only scrolls towards the end (dy > 0) that leave nothing further to scroll ask
                // for a page; loadMore filters repeats.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private View indicator(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, gravity | Gravity.CENTER_HORIZONTAL);
        // Margins of a quarter of the spinner size, e.g. 9dp above and below a 36dp spinner.
        params.topMargin = params.bottomMargin = size / 4;
        bar.setVisibility(GONE);
        addView(bar, params);
        return bar;
    }

    /**
     * Shows the refreshing header and calls onPullDownToRefresh.
     */
    private void doPullRefreshing() {
        // While refreshing, the list stays at exactly the threshold offset, so the header remains
        // visible.
        setPull(mThreshold, ILoadingLayout.State.REFRESHING);
        if (mOwner != null) {
            mOwner.onPullDownToRefresh(this);
        }
    }

    public void onRefreshComplete() {
        mLoadingMore = false;
        mFooter.setVisibility(GONE);
        // When the header is already RESET, setPull is skipped, so ending a load-more makes no
        // extra owner callback with 0.
        if (mState != ILoadingLayout.State.RESET) {
            setPull(0, ILoadingLayout.State.RESET);
        }
    }

    private void loadMore() {
        // Needs pull-up on, more pages, no load in flight, the header idle and an owner to ask.
        // mLoadingMore stays set until onRefreshComplete, so a run of scroll events asks only
        // once.
        if (mPullUp && mHasMore && !mLoadingMore && mState == ILoadingLayout.State.RESET && mOwner != null) {
            mLoadingMore = true;
            mFooter.setVisibility(VISIBLE);
            mOwner.onPullUpToRefresh(this);
        }
    }

    private void setPull(float moveY, ILoadingLayout.State state) {
        mState = state;
        mRecyclerView.setTranslationY(moveY);
        // Any positive offset shows the header, so even a slight drag reveals it.
        mHeader.setVisibility(moveY > 0 ? VISIBLE : GONE);
        if (mOwner != null) {
            mOwner.onPullDownToRefreshing(moveY, state);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Measured from the last down position; on ACTION_DOWN this value is stale and not used.
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once per gesture: downward past the slop, with pull-down on,
                // the header idle and the list already at its top.
                if (!mDragging && mPullDown && mState == ILoadingLayout.State.RESET && dy > mTouchSlop
                        && !mRecyclerView.canScrollVertically(-1)) {
                    mDragging = true;
                    // A copy of the event sent as CANCEL makes the RecyclerView drop its own
                    // gesture, since the rest of this drag is consumed here and never reaches it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // Half the travel past the slop; e.g. a 24px slop and a 400px drag give
                    // (400-24)/2 = 188px, which with a 180px threshold is RELEASE_TO_REFRESH.
                    float moveY = Math.max(0, dy - mTouchSlop) / 2;
                    setPull(moveY, moveY >= mThreshold ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                    return true;
                }
                // An upward swipe at the end also loads more, which covers lists too short to
                // scroll, where onScrolled never reports dy > 0.
                if (dy < -mTouchSlop && !mRecyclerView.canScrollVertically(1)) {
                    loadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A release beyond the threshold refreshes and keeps the offset; a shorter
                    // pull puts the list straight back at 0.
                    if (mState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        doPullRefreshing();
                    } else {
                        setPull(0, ILoadingLayout.State.RESET);
                    }
                    // The UP or CANCEL is consumed here, because the list already got its own
                    // CANCEL.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The screen that owns the list: its refresh hooks and flags, and helpers that act on the
     * list of getPullToRefreshBase (none while it is null).
     */
    public interface Owner {
        PullToRefreshBase getPullToRefreshBase();

        default boolean isPullDownLoad() {
            return true;
        }

        default boolean isPullUpLoad() {
            return true;
        }

        default void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        default void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }

        /**
         * Called while the header moves: by a drag, on a refresh, and with 0 on reset.
         */
        default void onPullDownToRefreshing(float moveY, ILoadingLayout.State state) {
        }

        default RecyclerView getRecyclerView() {
            // These default methods can read the private fields because the interface is nested in
            // this class.
            return getPullToRefreshBase() == null ? null : getPullToRefreshBase().mRecyclerView;
        }

        /**
         * Whether another page can be loaded by pulling up.
         */
        default void setMore(boolean more) {
            if (getPullToRefreshBase() != null) {
                // Only loadMore reads this flag; false keeps the footer hidden and the owner
                // unasked until it is set true again.
                getPullToRefreshBase().mHasMore = more;
            }
        }

        /**
         * Shows the layout as the empty view of the list's BaseQuickAdapter.
         */
        default void setEmptyView(int layoutId) {
            RecyclerView recyclerView = getRecyclerView();
            // Nothing happens when there is no list yet or its adapter is not a BaseQuickAdapter;
            // the layout is inflated with the list as parent but not attached, so its own layout
            // params apply.
            if (recyclerView != null && recyclerView.getAdapter() instanceof BaseQuickAdapter) {
                ((BaseQuickAdapter<?, ?>) recyclerView.getAdapter()).setEmptyView(
                        LayoutInflater.from(recyclerView.getContext()).inflate(layoutId, recyclerView, false));
            }
        }

        /**
         * Starts a refresh as a pull-down would: onPullDownToRefresh runs at once.
         */
        default void doPullRefreshing() {
            if (getPullToRefreshBase() != null) {
                getPullToRefreshBase().doPullRefreshing();
            }
        }

        default void doPullRefreshing(long delayMillis) {
            PullToRefreshBase refreshView = getPullToRefreshBase();
            if (refreshView != null) {
                // The view is looked up now, so the delayed refresh runs on this instance;
                // onPullDownToRefresh then runs after the delay.
                refreshView.postDelayed(refreshView::doPullRefreshing, delayMillis);
            }
        }
    }
}
