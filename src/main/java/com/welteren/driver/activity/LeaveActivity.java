/*
 * Lists the current user's leave requests in the paged list provided by FloatToolbarActivity, and
 * adds a button that opens the new-leave form. requestData builds a query from the base class's
 * paging offset, page length and date range and sends it through the session. onResult replaces
 * the list when the offset is zero and appends to it otherwise, then decides whether more pages
 * can be loaded. Tapping a row opens the detail screen for that leave id.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.LeaveAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetLeaveByUserReq;
import com.work.api.open.model.GetLeaveByUserResp;
import com.work.api.open.model.client.OpenLeave;
import com.work.util.ToastUtil;

import java.util.List;

public class LeaveActivity extends FloatToolbarActivity<LeaveAdapter> implements BaseQuickAdapter.OnItemClickListener {

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        View view = findViewById(R.id.add);
        view.setVisibility(View.VISIBLE);
        // Add-button taps are routed to onClick, the same handler the base class receives clicks
        // through.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the add button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add:
                Intent intent = new Intent(this, LeaveAddActivity.class);
                // Opens the new-leave form with request code 0.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        // The title is set again on every data request.
        setTitleName(R.string.label_leave);

        // 请假查询请求
        GetLeaveByUserReq req = new GetLeaveByUserReq();
        // The paging values come from the base class; onResult reads getOffset again to choose
        // between replacing and appending.
        req.setLength(getLength());
        req.setOffset(getOffset());
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        Cheoa.getSession().getLeaveByUser(req, this);
    }

    @Override
    protected View onHeaderView() {
        return LayoutInflater.from(this).inflate(R.layout.header_leave, getPullToRefreshBase(), false);
    }


    @Override
    protected LeaveAdapter onAdapter() {
        // Created empty; rows arrive only through onResult.
        LeaveAdapter leaveAdapter = new LeaveAdapter(null);
        leaveAdapter.setOnItemClickListener(this);
        return leaveAdapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenLeave openLeave = getAdapter().getItem(position);
        if (openLeave != null) {
            Intent intent = new Intent(this, LeaveDetailActivity.class);
            // Only the leave id is passed; the detail screen loads the full record itself.
            intent.putExtra(LeaveDetailActivity.class.getSimpleName(), openLeave.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetLeaveByUserResp) {
                List<OpenLeave> list = ((GetLeaveByUserResp) response).getData();
                // An offset of 0 means a first load or refresh, so the list is replaced; any other
                // offset, such as 20, appends the new page below the rows already shown.
                if (getOffset() == 0) {
                    getAdapter().setNewData(list);
                } else {
                    getAdapter().addData(list);
                }
                // Only an empty page stops further loading; a non-empty page that is shorter than
                // the page length still keeps load-more enabled.
                setMore(list.size() != 0);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
