/*
 * Lists work-time schedules in a pull-to-refresh list. The first load is started in onInitValue by
 * triggering a pull refresh, which calls listWorkTime; the result then replaces the adapter data.
 * Tapping a schedule opens WorkTimeActivity with that schedule passed as a serializable extra.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.adapter.WorkAdapter;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListWorkTimeResp;
import com.work.api.open.model.client.OpenWork;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class WorkActivity extends BaseActivity
        implements
        BaseQuickAdapter.OnItemClickListener {
    private WorkAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The refresh list returned by onCustomContentView is used as the content, so
        // getRecyclerView can be called here.
        RecyclerView recyclerView = getRecyclerView();
        mAdapter = new WorkAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setMore(false);
        // The cast assumes the refresh view sits inside a LinearLayout. The 10dp top margin is
        // applied to the existing params object.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getPullToRefreshBase().getLayoutParams();
        params.setMargins(0, SizeUtils.dp2px(this, 10), 0, 0);
        // Triggers onPullDownToRefresh, which is the only place the list is requested.
        doPullRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        Cheoa.getSession().listWorkTime(this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenWork openWork = mAdapter.getItem(position);
        if (openWork != null) {
            Intent intent = new Intent(this, WorkTimeActivity.class).putExtra(
                    "WorkTimeActivity",
                    openWork
            );
            // Started for a result with request code 0, although no result handling is defined in
            // this class.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onResult(RequestWork work, ResponseWork response) throws Exception {
        super.onResult(work, response);
        if (response.isSuccess()) {
            if (response instanceof ListWorkTimeResp) {
                List<OpenWork> data = ((ListWorkTimeResp) response).getData();
                // A successful response replaces all rows at once; the list is not paged.
                mAdapter.setNewData(data);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
