/*
 * Binds work shifts to rows that show the name, active weekdays, start and end time, and group.
 * The weekday text comes from the static getWorkWeek, which any caller with a context can use to
 * turn the bitmask into a joined list of day names from resources. When the parsed start is later
 * than the parsed end, the text_work_next string is put before the end time.
 */
package com.welteren.driver.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.welteren.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenWork;

import java.util.List;

public class WorkAdapter extends BaseQuickAdapter<OpenWork, BaseViewHolder> {

    public WorkAdapter(List<OpenWork> data) {
        super(R.layout.adapter_work, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenWork item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.week, getWorkWeek(getContext(), item.getWeek()));
        helper.setText(R.id.start_time, item.getStartTime());
        long startTime = DateUtil.getLongTime(item.getStartTime());
        long endTime = DateUtil.getLongTime(item.getEndTime());
        String text = "";
        // Equal parsed times get no prefix. Only a start strictly after the end gets one.
        if (startTime > endTime) {
            text = getContext().getString(R.string.text_work_next);
        }
        helper.setText(R.id.end_time, text + item.getEndTime());
        helper.setText(R.id.group_name, item.getGroupName());
    }

    // week is a bitmask: bit 0 is the first weekday, bit 6 the seventh
    public static String getWorkWeek(Context context, int week) {
        // Day names are appended in bit order, from bit 0 up to bit 6, and each name is followed
        // by a one-character separator. For week 5 (bits 0 and 2) the result is the first day
        // name, a separator, then the third day name. Bits above 6 are ignored, and week 0 gives
        // an empty string.
        StringBuilder sb = new StringBuilder();
        if ((week & 1) > 0) {
            sb.append(context.getString(R.string.week_work_01));
            sb.append("，");
        }
        if ((week & 2) > 0) {
            sb.append(context.getString(R.string.week_work_02));
            sb.append("，");
        }
        if ((week & 4) > 0) {
            sb.append(context.getString(R.string.week_work_03));
            sb.append("，");
        }
        if ((week & 8) > 0) {
            sb.append(context.getString(R.string.week_work_04));
            sb.append("，");
        }
        if ((week & 16) > 0) {
            sb.append(context.getString(R.string.week_work_05));
            sb.append("，");
        }
        if ((week & 32) > 0) {
            sb.append(context.getString(R.string.week_work_06));
            sb.append("，");
        }
        if ((week & 64) > 0) {
            sb.append(context.getString(R.string.week_work_07));
            sb.append("，");
        }
        // Cutting the last character removes the trailing separator. The length check stops an
        // empty builder from getting an end index of -1.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

}
