/*
 * Shows scheduling entries in a pull-to-refresh list, set up like the grab screen: a pull-down
 * sends GetSchedulingsReq, and onResult fills the adapter from the GetSchedulingsResp. A
 * successful UpdateSchedulingStatusReq reply reloads the list and flags the arguments with
 * TASK_REFRESH. Any failed reply shows a toast.
 */
package com.welteren.driver.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.adapter.NoticeAdapter;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.util.ToastUtil;

/**
 * 消息
 */
public class NoticeFragment extends BaseFragment {

    private NoticeAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        RecyclerView recyclerView = getRecyclerView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        recyclerView.setLayoutParams(params);
        recyclerView.setAdapter(mAdapter = new NoticeAdapter(this, null));
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        // Loading is driven by pull-down refresh through requestData, with setMore(false) applied
        // once at init.
        setMore(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);

        requestData();
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    public void requestData() {
        GetSchedulingsReq req = new GetSchedulingsReq();
        // This fragment is the callback, so the list arrives in onResult.
        Cheoa.getSession().getSchedulings(req, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        // Replies that arrive before the adapter exists are ignored.
        if (mAdapter == null) {
            return;
        }

        setEmptyView(R.layout.empty_view);

        if (response.isSuccess()) {

            if (response instanceof GetSchedulingsResp) {
                // The cast assumes a GetSchedulingsResp only answers a GetSchedulingsReq. Data is
                // applied only when that request's status is 4; replies for other statuses leave
                // the list unchanged.
                if (((GetSchedulingsReq) request).getSchedulingStatus() == 4) {
                    GetSchedulingsResp resp = (GetSchedulingsResp) response;
                    mAdapter.setNewData(resp.getData());
                }

            } else if (request instanceof UpdateSchedulingStatusReq) {
                // A status update succeeded, so the list is reloaded and the arguments are flagged
                // with TASK_REFRESH for whoever reads them.
                doPullRefreshing();

                Bundle bundle = getArguments();
                if (bundle != null) {
                    bundle.putBoolean(MainActivity.TASK_REFRESH, true);
                }
            }

        } else {
            // Every failure, including a failed status update, only shows the response message as
            // a warning toast.
            ToastUtil.warning(mActivity, response.getMessage());
        }
    }

}
