package com.pelrono.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pelrono.android.TakePhotoActivity;
import com.pull.refresh.PullToRefreshBase;

/**
 * Base of the page fragments: the view is onCustomContentView or else the layout named after the
 * class (TaskFragment -> fragment_task); then onInitView and onInitValue run. Progress and
 * answers go through the host activity: onResult ends this page's refresh and hands the answer
 * on to the activity's onResult.
 */
public abstract class PullToRefreshFragment extends BaseHomeFragment implements View.OnClickListener, OnResultDataListener, PullToRefreshBase.Owner {
    private View mRootView;
    private PullToRefreshBase mPullToRefresh;
    private TakePhotoActivity mHost;

    /**
     * The activity used while this fragment is not attached; null is allowed.
     */
    public void setActivity(TakePhotoActivity activity) {
        mHost = activity;
    }

    private TakePhotoActivity host() {
        return getActivity() instanceof TakePhotoActivity ? (TakePhotoActivity) getActivity() : mHost;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = onCustomContentView();
        if (mRootView == null) {
            int id = TakePhotoActivity.getDefaultLayoutId(inflater.getContext(), getClass());
            mRootView = id != 0 ? inflater.inflate(id, container, false) : new FrameLayout(inflater.getContext());
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            onInitView();
            onInitValue();
        } catch (Exception e) {
            Log.e("PullToRefreshFragment", "init " + getClass().getSimpleName(), e);
        }
    }

    public View onCustomContentView() {
        return null;
    }

    public void onInitView() throws Exception {
    }

    public void onInitValue() throws Exception {
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        if (mPullToRefresh != null) {
            mPullToRefresh.onRefreshComplete();
        }
        TakePhotoActivity activity = host();
        if (activity != null) {
            activity.onResult(request, response);
        }
    }

    public void showProgressLoading(boolean cancelable, boolean cancelOnTouchOutside) {
        TakePhotoActivity activity = host();
        if (activity != null) {
            activity.showProgressLoading(cancelable, cancelOnTouchOutside);
        }
    }

    /**
     * As showProgressLoading(cancelable, cancelOnTouchOutside); the progress shows no text.
     */
    public void showProgressLoading(boolean cancelable, String message, int theme, boolean cancelOnTouchOutside) {
        showProgressLoading(cancelable, cancelOnTouchOutside);
    }

    /**
     * A pull-to-refresh RecyclerView (with a LinearLayoutManager) whose hooks are this page's.
     */
    public View createRefreshRecyclerView() {
        return mPullToRefresh = new PullToRefreshBase(requireContext(), this);
    }

    @Override
    public PullToRefreshBase getPullToRefreshBase() {
        return mPullToRefresh;
    }
}
