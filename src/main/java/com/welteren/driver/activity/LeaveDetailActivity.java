/*
 * Shows a single leave request as read-only details. requestData fetches the request by the id
 * passed under the class's simple name. onResult fills this screen's text views and passes the
 * record to ApplyForDetailActivity's loadData for the parts that class displays.
 */
package com.welteren.driver.activity;

import android.widget.TextView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetLeaveFromIdReq;
import com.work.api.open.model.GetLeaveFromIdResp;
import com.work.api.open.model.client.OpenLeave;

public class LeaveDetailActivity extends ApplyForDetailActivity {

    private TextView mLeaveType;
    private TextView mStartDate, mEndDate, mDays;
    // 理由
    private TextView mReason;
    // 开始结束时间
    private TextView mSTime, mETime;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mLeaveType = findViewById(R.id.leave_type);
        mStartDate = findViewById(R.id.start_date);
        mEndDate = findViewById(R.id.end_date);
        mDays = findViewById(R.id.days);
        mReason = findViewById(R.id.reason);
        mSTime = findViewById(R.id.s_time);
        mETime = findViewById(R.id.e_time);
    }

    @Override
    protected void requestData() {
        super.requestData();

        GetLeaveFromIdReq req = new GetLeaveFromIdReq();
        // LeaveActivity puts the leave id under this key when a row is tapped.
        req.setId(getIntent().getStringExtra(LeaveDetailActivity.class.getSimpleName()));
        Cheoa.getSession().getLeaveFromId(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Failed responses are left to the base class; this screen shows no message of its own.
        if (response.isSuccess()) {
            if (response instanceof GetLeaveFromIdResp) {
                OpenLeave openLeave = ((GetLeaveFromIdResp) response).getData();
                mLeaveType.setText(openLeave.getLeaveTypeName());
                mStartDate.setText(openLeave.getStartDate());
                mSTime.setText(openLeave.getStartTime());
                mEndDate.setText(openLeave.getEndDate());
                mETime.setText(openLeave.getEndTime());
                mDays.setText(openLeave.getDays());
                mReason.setText(openLeave.getReason());
                // The same record is passed to the base class's loadData together with the value
                // 4, so it can fill the parts of the screen it manages.
                loadData(openLeave, 4);
            }
        }
    }
}
