/*
 * Shows one route waypoint per row, with an arrival date and time read from parallel lists at the
 * row's position.
 */
package com.welteren.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.welteren.driver.utils.DateUtil;

import java.util.List;

class SchedulingWaysAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private List<String> arrDates;
    private List<String> arrTimes;

    public SchedulingWaysAdapter(List<String> data) {
        super(R.layout.adapter_scheduling_ways, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Both lists must be set before binding and hold at least as many entries as the names, or
        // get throws.
        helper.setText(R.id.date, DateUtil.getMM_dd(arrDates.get(helper.getLayoutPosition())));
        helper.setText(R.id.time, arrTimes.get(helper.getLayoutPosition()));
        helper.setText(R.id.point, item);
    }
    public void setArrDates(List<String> arrDates) {
        this.arrDates = arrDates;
    }

    public void setArrTimes(List<String> arrTimes) {
        this.arrTimes = arrTimes;
    }
}
