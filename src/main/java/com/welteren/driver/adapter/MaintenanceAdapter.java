/*
 * Shows one vehicle maintenance record per row: its date, a type label, a start-to-end date range
 * with the separator highlighted, the plate number, and an approval status. The type and the
 * status are each mapped from an integer code with a default branch, so an unknown code still
 * produces a label.
 */
package com.welteren.driver.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.welteren.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenMaintenance;
import com.work.util.StringUtils;

import java.util.List;

public class MaintenanceAdapter extends BaseQuickAdapter<OpenMaintenance, BaseViewHolder> {

    public MaintenanceAdapter(List<OpenMaintenance> data) {
        super(R.layout.adapter_maintenance, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMaintenance item) {
        helper.setText(R.id.date, item.getDate());
        // Codes 1 and 2 have their own labels. Every other code, such as 0 or 3, falls back to
        // label_maintenance_4.
        switch (item.getMaintenanceType()) {
            case 1:
                helper.setText(R.id.type_name, R.string.label_maintenance_1);
                break;
            case 2:
                helper.setText(R.id.type_name, R.string.label_maintenance_2);
                break;
            default:
                helper.setText(R.id.type_name, R.string.label_maintenance_4);
                break;
        }
        // The two dates are joined with " 至 ", and the joined text, the separator 至 and a grey
        // colour are passed to StringUtils.getTextHighlight.
        helper.setText(R.id.date_time, StringUtils.getTextHighlight(DateUtil.getMM_dd(item.getStartDate())+" 至 "+DateUtil.getMM_dd(item.getEndDate()), "至", ContextCompat.getColor(mContext, R.color.color_999999)));

        // The view with id days holds the plate number here, not a day count.
        helper.setText(R.id.days,item.getPlateNo());
        ImageView icon = helper.getView(R.id.status_icon);
        TextView status = helper.getView(R.id.status);

        // 审核状态：1=通过，2=拒绝，其余为审批中
        switch (item.getMaintenanceStatus()) {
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
            // Unknown status codes, such as 0, fall through to in approval, the same as in the
            // leave list.
            default:
                icon.setImageResource(R.mipmap.shenpi_shenpi);
                status.setText(R.string.label_expense_in_approval);
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_29A1F1));
                break;
        }


    }
}
