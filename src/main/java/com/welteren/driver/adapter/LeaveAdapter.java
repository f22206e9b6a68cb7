/*
 * Shows one leave request per row: its date, leave type name, a day count formatted through
 * label_day_num, and an approval status with a matching icon, label and colour. The status mapping
 * uses the same approved, rejected and in-approval looks as the expense list.
 */
package com.welteren.driver.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.work.api.open.model.client.OpenLeave;

import java.util.List;

public class LeaveAdapter extends BaseQuickAdapter<OpenLeave, BaseViewHolder> {

    public LeaveAdapter(List<OpenLeave> data) {
        super(R.layout.adapter_leave, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenLeave item) {
        helper.setText(R.id.date, item.getDate());
        helper.setText(R.id.type_name, item.getLeaveTypeName());
        // getDays is passed as the format argument of label_day_num, so the string resource
        // decides how the number is shown.
        helper.setText(R.id.days, mContext.getString(R.string.label_day_num, item.getDays()));

        ImageView icon = helper.getView(R.id.status_icon);
        TextView status = helper.getView(R.id.status);

        // 审核状态：1=通过，2=拒绝，其余为审批中
        switch (item.getLeaveStatus()) {
            case 1:
                icon.setImageResource(R.mipmap.shenpi_pizhun);
                status.setText(R.string.label_expense_agreement);
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_40d4b6));
                break;
            case 2:
                icon.setImageResource(R.mipmap.shenpi_foujue);
                status.setText(R.string.label_expense_veto);
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF5353));
                break;
            // Any code other than 1 or 2, such as 0, shows as in approval.
            default:
                icon.setImageResource(R.mipmap.shenpi_shenpi);
                status.setText(R.string.label_expense_in_approval);
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_29A1F1));
                break;
        }

    }
}
