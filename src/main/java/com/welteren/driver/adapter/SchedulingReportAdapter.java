/*
 * Binds each scheduling into a row for choosing a trip to report. The row shows the plate number,
 * the driver fee, and the start and end date, time and stop of the trip. Dates are reformatted
 * through DateUtil.getMM_dd, and times and stops are shown as given.
 */
package com.welteren.driver.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.welteren.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

/**
 * 行程汇报选择行程Adapter
 */

public class SchedulingReportAdapter extends BaseQuickAdapter<OpenScheduling, BaseViewHolder> {


    public SchedulingReportAdapter(List<OpenScheduling> data) {
        super(R.layout.adapter_scheduling_report, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, OpenScheduling item) {
        helper.setText(R.id.plate_no, item.getPlateNo());
        // TextUtils.isEmpty treats both null and "" as empty, so a missing fee shows "0.00".
        helper.setText(R.id.profit,
                TextUtils.isEmpty(item.getDriverFee()) ? "0.00" : item.getDriverFee());
        helper.setText(R.id.s_date, DateUtil.getMM_dd(item.getStartDate()));
        helper.setText(R.id.s_time, item.getStartTime());
        helper.setText(R.id.start_point, item.getStartStop());
        helper.setText(R.id.e_date, DateUtil.getMM_dd(item.getEndDate()));
        helper.setText(R.id.e_time, item.getEndTime());
        helper.setText(R.id.end_point, item.getEndStop());
    }
}
