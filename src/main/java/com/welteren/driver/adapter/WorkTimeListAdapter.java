/*
 * Binds work-time records, showing each record's detail time plus either its type or its total
 * hours formatted through a string resource.
 */
package com.welteren.driver.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.work.api.open.model.client.OpenWork;

import java.util.List;

public class WorkTimeListAdapter extends BaseQuickAdapter<OpenWork, BaseViewHolder> {

    public WorkTimeListAdapter(List<OpenWork> data) {
        super(R.layout.adapter_work_time_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenWork item) {
        helper.setText(R.id.name, item.getWorkDetailTime());
        // Hours are shown only when getOutWorkId and getToWorkId are both non-empty. If either one
        // is empty, the type is shown instead.
        if (TextUtils.isEmpty(item.getOutWorkId()) || TextUtils.isEmpty(item.getToWorkId())) {
            helper.setText(R.id.type, item.getType());
        } else {
            helper.setText(R.id.type, getContext().getString(R.string.text_work_time_hours, item.getTotalWorkHours()));
        }
    }

}
