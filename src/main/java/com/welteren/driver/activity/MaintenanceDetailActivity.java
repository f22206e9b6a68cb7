/*
 * Shows one maintenance record read-only. The record id arrives as an intent extra keyed by this
 * class's simple name, and requestData sends it to the session. onResult then fills the text
 * fields and the two tables from the returned OpenMaintenance and passes the record on to
 * loadData. Views must be bound in onInitView before any result arrives, because onResult writes
 * straight into them. A result code of Constants.ReloadCode from a child screen repeats the
 * request, so the page shows the changed record.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.MaintenanceRepairerWorkAdapter;
import com.welteren.driver.utils.Constants;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetMaintenanceFromIdReq;
import com.work.api.open.model.GetMaintenanceFromIdResp;
import com.work.api.open.model.client.OpenMaintenance;

import java.util.ArrayList;
import java.util.List;

/**
 * 保养详情
 */
public class MaintenanceDetailActivity extends ApplyForDetailActivity {

    /**
     * Text fields for the record's single values; each is filled on every successful response and
     * overwritten on reload.
     */
    private TextView mMaintenanceType, mVehicle, mAmount, mStartDate, mEndDate, mReason, mSTime, mETime, mRepairs;
    private RecyclerView mRepairList, mWorkList;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mMaintenanceType = findViewById(R.id.maintenance_type);
        mVehicle = findViewById(R.id.vehicle);
        mAmount = findViewById(R.id.amount);
        mStartDate = findViewById(R.id.start_date);
        mEndDate = findViewById(R.id.end_date);
        mReason = findViewById(R.id.reason);
        mSTime = findViewById(R.id.s_time);
        mETime = findViewById(R.id.e_time);
        mRepairs = findViewById(R.id.repairer);
        // Both lists get a vertical LinearLayoutManager and a divider tinted with the background
        // color; their adapters are set only later, in onResult.
        mRepairList = findViewById(R.id.repairer_list);
        mRepairList.setLayoutManager(new LinearLayoutManager(this));
        mRepairList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        mWorkList = findViewById(R.id.works_list);
        mWorkList.setLayoutManager(new LinearLayoutManager(this));
        mWorkList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
    }

    @Override
    protected void requestData() {
        // The parent's request runs first. The id is then read from the intent extra keyed by this
        // class's simple name, so the launching screen must put the id under that key.
        super.requestData();
        GetMaintenanceFromIdReq req = new GetMaintenanceFromIdReq();
        req.setId(getIntent().getStringExtra(MaintenanceDetailActivity.class.getSimpleName()));
        Cheoa.getSession().getMaintenanceFromId(req, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any request code that comes back with
        // Constants.ReloadCode reloads the record.
        if(resultCode == Constants.ReloadCode){
            requestData();
        }
    }

    @Override
    public void onResult(RequestWork from, ResponseWork result) throws Exception {
        super.onResult(from, result);
        if(result.isSuccess() && result instanceof GetMaintenanceFromIdResp){
            OpenMaintenance data = ((GetMaintenanceFromIdResp) result).getData();
            // Any type other than 1 or 2 falls to default, so a type of 3 or 0 shows
            // label_maintenance_4; placing default first in the switch does not change this.
            switch (data.getMaintenanceType()) {
                default:
                    mMaintenanceType.setText(R.string.label_maintenance_4);
                    break;
                case 1:
                    mMaintenanceType.setText(R.string.label_maintenance_1);
                    break;
                case 2:
                    mMaintenanceType.setText(R.string.label_maintenance_2);
                    break;
            }
            mVehicle.setText(data.getPlateNo());
            mAmount.setText(data.getAmount());
            mStartDate.setText(data.getStartDate());
            mEndDate.setText(data.getEndDate());
            mSTime.setText(data.getStartTime());
            mETime.setText(data.getEndTime());
            mRepairs.setText(data.getRepairer());
            mReason.setText(data.getReason());
            // Read-only tables: the header row first, then the record's rows.
            List<OpenMaintenance> repairs = new ArrayList<>();
            repairs.add(MaintenanceRepairerWorkAdapter.header(this, 0));
            // A null list from the server still leaves a table with just its header row; a list of
            // 2 repairers gives 3 rows.
            if (data.getRepairs() != null) repairs.addAll(data.getRepairs());
            // The second argument matches the value passed to header for that list, 0 here and 1
            // for the works table; both tables pass false as the last argument.
            mRepairList.setAdapter(new MaintenanceRepairerWorkAdapter(repairs, 0, false));
            List<OpenMaintenance> works = new ArrayList<>();
            works.add(MaintenanceRepairerWorkAdapter.header(this, 1));
            if (data.getWorks() != null) works.addAll(data.getWorks());
            mWorkList.setAdapter(new MaintenanceRepairerWorkAdapter(works, 1, false));
            loadData(data, 8);
        }
    }

}
