/*
 * Shows the detail of one application record: its creator, creation time, up to five pictures and
 * the list of approval steps fetched from the server. onInitView finds the views and onInitValue
 * sets up both lists, shows the loading indicator and calls requestData. requestData is an empty
 * hook here, so nothing is fetched until a record is handed to loadData. loadData fills the header
 * and picture strip, then sends the approval request with this activity as the callback, and
 * onResult turns the reply into the approval list.
 */
package com.welteren.driver.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.DetailImageAdapter;
import com.welteren.driver.adapter.ExpenseApprovalAdapter;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetApprovalReq;
import com.work.api.open.model.GetApprovalResp;
import com.work.api.open.model.client.OpenApplyFor;
import com.work.api.open.model.client.OpenApproval;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ApplyForDetailActivity extends BaseActivity {
    private TextView mCreateName, mCreateTime;
    private View mPictureLayout;
    private RecyclerView mOtherRecyclerView, mApprovalView;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mPictureLayout = findViewById(R.id.picture_layout);
        mOtherRecyclerView = findViewById(R.id.other_recycler_view);
        mCreateName = findViewById(R.id.create_name);
        mCreateTime = findViewById(R.id.create_time);
        mApprovalView = findViewById(R.id.approval_view);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The picture strip scrolls horizontally, and a transparent divider of dp_10 puts a fixed
        // gap between images.
        mOtherRecyclerView.setLayoutManager(new LinearLayoutManager(ApplyForDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mOtherRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
        mApprovalView.setLayoutManager(new LinearLayoutManager(this));
        // The indicator is shown before requestData runs, so it is already visible by the time any
        // request starts.
        showProgressLoading();
        requestData();
    }

    protected void requestData() {

    }


    /**
     * Keeps only non-empty picture strings, in pic1 to pic5 order. For example, if only pic1 and
     * pic3 are set, the adapter gets [pic1, pic3]; if all five are empty, the whole picture
     * section is hidden. type is sent unchanged with the record id to select which approvals to
     * load.
     */
    protected void loadData(OpenApplyFor applyFor, int type) {
        String pic1 = applyFor.getPic1();
        String pic2 = applyFor.getPic2();
        String pic3 = applyFor.getPic3();
        String pic4 = applyFor.getPic4();
        String pic5 = applyFor.getPic5();
        List<String> otherLists = new ArrayList<>();
        if (!TextUtils.isEmpty(pic1)) {
            otherLists.add(pic1);
        }
        if (!TextUtils.isEmpty(pic2)) {
            otherLists.add(pic2);
        }
        if (!TextUtils.isEmpty(pic3)) {
            otherLists.add(pic3);
        }
        if (!TextUtils.isEmpty(pic4)) {
            otherLists.add(pic4);
        }
        if (!TextUtils.isEmpty(pic5)) {
            otherLists.add(pic5);
        }
        if (otherLists.size() > 0) {
            mPictureLayout.setVisibility(View.VISIBLE);
            DetailImageAdapter detailImageAdapter = new DetailImageAdapter(otherLists);
            mOtherRecyclerView.setAdapter(detailImageAdapter);
        } else {
            mPictureLayout.setVisibility(View.GONE);
        }

        mCreateName.setText(applyFor.getCreateName());
        mCreateTime.setText(applyFor.getGmtCreated());
        GetApprovalReq getApprovalReq = new GetApprovalReq();
        getApprovalReq.setTypeId(applyFor.getId());
        getApprovalReq.setType(type);
        // Passing this activity as the listener routes the reply to onResult.
        Cheoa.getSession().getApproval(getApprovalReq, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork result) throws Exception {
        // Super runs first so the base class can handle an expired session (code -1) before this
        // list is touched.
        super.onResult(request, result);
        if (result.isSuccess()) {
            // Only an approval response fills the list; other successful responses are left alone
            // here, while any failure shows the server message.
            if (result instanceof GetApprovalResp) {
                List<OpenApproval> openApprovals = ((GetApprovalResp) result).getData();
                ExpenseApprovalAdapter approvalAdapter
                        = new ExpenseApprovalAdapter(openApprovals);
                mApprovalView.setAdapter(approvalAdapter);
            }
        } else {
            ToastUtil.warning(this, result.getMessage());
        }
    }
}
