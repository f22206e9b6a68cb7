/*
 * Shows the orders open for grabbing in a pull-to-refresh list and handles its network replies in
 * onResult. A pull-down sends ListGrabReq, and the ListGrabResp replaces the list. A
 * ListByGroupSchIdReq reply opens GrabGroupDialog or a notice. A successful GrabSchedulingReq
 * reply reloads the list, closes that dialog and confirms. mGrabDialog is the state carried from
 * the group lookup to the later grab.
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
import com.welteren.driver.adapter.GrabAdapter;
import com.welteren.driver.dialog.ConfirmDialog;
import com.welteren.driver.dialog.GrabGroupDialog;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.ListByGroupSchIdReq;
import com.work.api.open.model.ListGrabReq;
import com.work.api.open.model.ListGrabResp;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * 待抢单
 */
public class GrabFragment extends BaseFragment {

    private GrabAdapter mAdapter;
    private GrabGroupDialog mGrabDialog;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        RecyclerView recyclerView = getRecyclerView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        recyclerView.setLayoutParams(params);
        // The adapter starts with no data and is given this fragment.
        recyclerView.setAdapter(mAdapter = new GrabAdapter(this, null));
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        // Loading here is driven by pull-down refresh through requestData, with setMore(false)
        // applied once at init.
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
        ListGrabReq req = new ListGrabReq();
        // This fragment is the callback, so the reply comes back through onResult.
        Cheoa.getSession().listGrab(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        // Replies that arrive before onInitView has created the adapter are dropped.
        if (mAdapter == null) {
            return;
        }

        // The empty view is set on every reply that gets past the adapter check, success or not.
        setEmptyView(R.layout.empty_view);

        if (response.isSuccess()) {
            // Tested before the ListGrabResp branch because this request's reply is also read as a
            // ListGrabResp; in the other order, the group list would overwrite the main list.
            if (request instanceof ListByGroupSchIdReq) {
                List<OpenScheduling> list = ((ListGrabResp) response).getData();

                // An empty group gets a notice, then the list is refreshed with
                // doPullRefreshing(0L).
                if (list.size() == 0) {
                    new ConfirmDialog().setHiddenCancel(true)
                            .setContent(R.string.text_grab_group_size)
                            .show(getChildFragmentManager(), "grab_success");
                    doPullRefreshing(0L);
                } else {
                    // Kept in mGrabDialog so that a later successful grab can dismiss it.
                    mGrabDialog = new GrabGroupDialog().setData(list)
                            .setFragment(this);
                    mGrabDialog.show(getChildFragmentManager(), "grab_group");
                }

            } else {

                // The list reply replaces all adapter data and stops here.
                if (response instanceof ListGrabResp && mAdapter != null) {
                    mAdapter.setNewData(((ListGrabResp) response).getData());
                    return;
                } else if (request instanceof GrabSchedulingReq) {
                    // After a successful grab the list is reloaded and the arguments are flagged
                    // with TASK_REFRESH for whoever reads them.
                    doPullRefreshing();

                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        bundle.putBoolean(MainActivity.TASK_REFRESH, true);
                    }

                    // Null when no group dialog has been opened in this fragment.
                    if (mGrabDialog != null) {
                        mGrabDialog.dismiss();
                    }

                    new ConfirmDialog().setHiddenCancel(true)
                            .setContent(R.string.text_grab_success)
                            .show(getChildFragmentManager(), "grab_success");
                }
            }

        } else {

            if (request instanceof GrabSchedulingReq) {
                // 抢单失败，弹出确认框
                new ConfirmDialog().setHiddenCancel(true)
                        .setContent(response.getMessage())
                        .show(getChildFragmentManager(), "grab_fail");
            } else {
                // Other failures, including a failed list load, only show the response message as
                // a warning toast.
                ToastUtil.warning(mActivity, response.getMessage());
            }
        }
    }
}
