/*
 * Shows a paged report of schedulings within the selected date range, with a header that sums up
 * completed tasks and total income. requestData asks for one page of schedulings with status 64
 * and the date range, length and offset from the parent. On the first page it also requests the
 * profile summary for the same range. onResult routes by response type: the summary fills the
 * header, and each page of schedulings is appended to the adapter.
 */
package com.welteren.driver.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.SchedulingReportAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.ProfileReq;
import com.work.api.open.model.ProfileResp;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

/**
 * 调度报表
 */
public class SchedulingReportActivity extends FloatToolbarActivity<SchedulingReportAdapter> {

    private TextView mCompleteTask, mTotalIncome;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_scheduling_report);
    }

    @Override
    protected void requestData() {
        super.requestData();
        GetSchedulingsReq req = new GetSchedulingsReq();
        req.setSchedulingStatus(64);
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        req.setLength(getLength());
        req.setOffset(getOffset());
        Cheoa.getSession().getSchedulings(req, this);
        // The summary is fetched only when the offset is 0, so loading later pages does not repeat
        // it.
        if(getOffset() == 0){
            requestProfile();
        }
    }

    protected void requestProfile() {
        ProfileReq req = new ProfileReq();
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        req.setData("scheduling");
        Cheoa.getSession().profile(req, this);
    }

    @Override
    protected View onHeaderView() {
        // The header is inflated with the pull-to-refresh view as parent for its layout params but
        // is not attached to it; its two fields are kept for onResult.
        View header = LayoutInflater.from(this).inflate(R.layout.header_scheduling_report, getPullToRefreshBase(), false);
        mCompleteTask = header.findViewById(R.id.complete_task);
        mTotalIncome = header.findViewById(R.id.total_income);
        return header;
    }

    @Override
    protected SchedulingReportAdapter onAdapter() {
        return new SchedulingReportAdapter(null);
    }

    @Override
    public void onResult(RequestWork from, ResponseWork result) throws Exception {
        super.onResult(from, result);
        setEmptyView(R.layout.empty_view);
        if(result.isSuccess()){
            // Both response types share this callback and are told apart only by their class; a
            // failed response of either kind changes nothing except the empty view.
            if(result instanceof ProfileResp){
                ProfileResp resp = (ProfileResp) result;
                OpenScheduling scheduling = resp.getData().getScheduling();
                mCompleteTask.setText(scheduling.getCount());
                mTotalIncome.setText(scheduling.getAmount());
            }else if(result instanceof GetSchedulingsResp){
                GetSchedulingsResp resp = (GetSchedulingsResp) result;
                List<OpenScheduling> array = resp.getData();
                // Pages are appended, never replaced. An empty page turns off further loading: a
                // page of 0 items sets more to false, while a page of 20 keeps it on.
                getAdapter().addData(array);
                setMore(array.size() != 0);
            }
        }
    }
}
