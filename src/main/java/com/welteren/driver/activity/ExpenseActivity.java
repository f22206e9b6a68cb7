/*
 * Lists the current user's expense records page by page for a date range, with a header that shows
 * summary figures. requestData sends a paged expense query and, on the first page only, a profile
 * query for the summary. Both replies come back through onResult, which tells them apart by
 * response type. The first reply fills the adapter and the second fills the header views bound in
 * onHeaderView. Tapping a row opens its detail screen by id, and the add button opens the add
 * screen for a result.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.ExpenseAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ExpenseByUserReq;
import com.work.api.open.model.ExpenseByUserResp;
import com.work.api.open.model.ProfileReq;
import com.work.api.open.model.ProfileResp;
import com.work.api.open.model.client.OpenExpense;
import com.work.util.ToastUtil;

import java.util.List;

public class ExpenseActivity extends FloatToolbarActivity<ExpenseAdapter> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Header views for the summary figures; they are null until onHeaderView has run, and only the
     * profile reply writes to them.
     */
    private TextView mTotalExpense;
    private TextView mVeto;
    private TextView mAgreement;
    private TextView mInApproval;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The add view is made visible here and routed to this activity's onClick.
        View add = findViewById(R.id.add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_expense_approval);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add:
                Intent intent = new Intent(this, ExpenseAddActivity.class);
                // The add screen sets Constants.ReloadCode as its result after a successful save.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        ExpenseByUserReq req = new ExpenseByUserReq();
        // Paging and date-range values come from the base list activity; offset 0 means the first
        // page of a refresh.
        req.setLength(getLength());
        req.setOffset(getOffset());
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        Cheoa.getSession().getExpenseByUser(req, this);

        // The summary is fetched once per refresh, not again for each further page.
        if (getOffset() == 0) {
            requestProfile();
        }
    }

    protected void requestProfile() {
        ProfileReq req = new ProfileReq();
        req.setFromDate(getStartDate());
        req.setToDate(getEndDate());
        // The profile query uses the same date range as the list and is scoped with the data value
        // "expense".
        req.setData("expense");
        Cheoa.getSession().profile(req, this);
    }

    @Override
    protected View onHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_expense,
                getPullToRefreshBase(), false);
        mTotalExpense = (TextView) header.findViewById(R.id.total_expense);
        mAgreement = (TextView) header.findViewById(R.id.agreement);
        mVeto = (TextView) header.findViewById(R.id.veto);
        mInApproval = (TextView) header.findViewById(R.id.in_approval);
        return header;
    }

    @Override
    protected ExpenseAdapter onAdapter() {
        // The adapter starts empty and is filled from onResult.
        ExpenseAdapter adapter = new ExpenseAdapter(null);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenExpense item = getAdapter().getItem(position);
        if (item != null) {
            Intent intent = new Intent(this, ExpenseDetailActivity.class);
            // Only the record id is passed, keyed by the detail activity's simple class name.
            intent.putExtra(ExpenseDetailActivity.class.getSimpleName(), item.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ExpenseByUserResp) {

                List<OpenExpense> data = ((ExpenseByUserResp) response).getData();

                // Offset 0 replaces the list, as on a pull-to-refresh; any other offset appends
                // the next page.
                if (getOffset() == 0) {
                    getAdapter().setNewData(data);
                } else {
                    getAdapter().addData(data);
                }
                // An empty page marks the end of paging, and a non-empty one allows another load.
                setMore(data.size() != 0);
            } else if (response instanceof ProfileResp) {
                OpenExpense data = ((ProfileResp) response).getData().getExpense();
                mTotalExpense.setText(data.getTotalExpense());
                mAgreement.setText(data.getAgreement());
                mVeto.setText(data.getVeto());
                mInApproval.setText(data.getInApproval());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
