/*
 * Records a clock-in or clock-out against one OpenWork record. Each button press dismisses the
 * dialog, shows the activity's progress indicator and sends an AddWorkDetailReq carrying the work
 * id, with this dialog as the result listener. The result is first passed to the activity's own
 * onResult, and then a success or warning toast is shown on the activity. setOpenWork and
 * setActivity must both be called before a button is pressed.
 */
package com.welteren.driver.dialog;

import android.view.View;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.activity.BaseActivity;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddWorkDetailReq;
import com.work.api.open.model.client.OpenWork;
import com.work.util.ToastUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

public class WorkTimeDialog extends BaseDialog implements View.OnClickListener, OnResultDataListener {

    private OpenWork mOpenWork;
    private BaseActivity mActivity;

    @Override
    public void onInitView() {
        super.onInitView();
        MaterialMenuView close = findViewById(R.id.close);
        close.setState(MaterialMenuDrawable.IconState.X);
        close.setOnClickListener(this);
        findViewById(R.id.to_work).setOnClickListener(this);
        findViewById(R.id.out_work).setOnClickListener(this);
    }

    public WorkTimeDialog setOpenWork(OpenWork mOpenWork) {
        this.mOpenWork = mOpenWork;
        return this;
    }

    public WorkTimeDialog setActivity(BaseActivity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Runs for every click, so the close icon, which matches no case, only dismisses. The
        // requests below are still sent after dismissal, and their progress indicator and toasts
        // are shown on the activity.
        dismiss();
        switch (view.getId()) {
            case R.id.to_work:
                // type 1: clock in
                AddWorkDetailReq timeReq = new AddWorkDetailReq();
                timeReq.setType(1);
                timeReq.setWorkTimeId(mOpenWork.getId());
                mActivity.showProgressLoading(false, false);
                Cheoa.getSession().addWorkDetail(timeReq, this);
                break;
            case R.id.out_work:
                // type 2: clock out
                AddWorkDetailReq timeOutReq = new AddWorkDetailReq();
                timeOutReq.setType(2);
                timeOutReq.setWorkTimeId(mOpenWork.getId());
                mActivity.showProgressLoading(false, false);
                Cheoa.getSession().addWorkDetail(timeOutReq, this);
                break;
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // Forwarded before the toasts, so an exception thrown by the activity's handler skips
        // them.
        mActivity.onResult(request, response);
        if (response.isSuccess()) {
            if (request instanceof AddWorkDetailReq) {
                // This dialog sends only AddWorkDetailReq, so any success reaching here shows the
                // same message for both clock-in and clock-out.
                ToastUtil.success(mActivity, R.string.toast_work_to_out_success);
            }
        }else {
            ToastUtil.warning(mActivity,response.getMessage());
        }
    }
}
