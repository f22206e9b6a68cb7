/*
 * Paged list of work-detail records for one schedule, built on FloatToolbarActivity. requestData
 * reads the schedule from the intent, uses its name as the title, and asks for the records between
 * the chosen start and end dates, using the current offset and length. Results replace the list on
 * the first page and are appended after that.
 */
package com.welteren.driver.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.WorkTimeListAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListWorkDetailReq;
import com.work.api.open.model.ListWorkDetailResp;
import com.work.api.open.model.client.OpenWork;
import com.work.util.ToastUtil;

import java.util.List;

public class WorkTimeListActivity extends FloatToolbarActivity<WorkTimeListAdapter> {
    @Override
    protected void requestData() {
        super.requestData();
        OpenWork openWork = (OpenWork) getIntent().getSerializableExtra("WorkTimeListActivity");
        setTitleName(openWork.getName());
        ListWorkDetailReq req = new ListWorkDetailReq();
        // The range covers whole days, from midnight of the start date to 23:59 of the end date.
        req.setStartTime(getStartDate() + " 00:00:00");
        req.setEndTime(getEndDate() + " 23:59:00");
        req.setOffset(getOffset());
        req.setLength(getLength());
        req.setWorkTimeId(openWork.getId());
        Cheoa.getSession().listWorkDetail(req, this);
    }

    @Override
    public void onResult(RequestWork work, ResponseWork response) throws Exception {
        super.onResult(work, response);
        if (response.isSuccess()) {
            if (response instanceof ListWorkDetailResp) {
                List<OpenWork> list = ((ListWorkDetailResp) response).getData();
                // Offset 0 means a fresh load, so the data is replaced instead of appended.
                if (getOffset() == 0) {
                    getAdapter().setNewData(list);
                } else {
                    getAdapter().addData(list);
                }
                // An empty page turns paging off, and any non-empty page leaves paging on.
                setMore(list.size() != 0);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    protected View onHeaderView() {
        // Inflated with the refresh view as parent so that its layout params resolve, but not
        // attached; the base class places the header itself.
        return LayoutInflater.from(this).inflate(R.layout.header_leave, getPullToRefreshBase(), false);
    }

    @Override
    protected WorkTimeListAdapter onAdapter() {
        return new WorkTimeListAdapter(null);
    }
}
