/*
 * Lists the approval steps of an expense. Each row shows the approver's name, a coloured status
 * label mapped from the step's approval code, and an optional remark. The status is rewritten and
 * the remark block shown or hidden on every bind, so recycled rows never carry text over from a
 * previous step.
 */
package com.welteren.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.work.api.open.model.client.OpenApproval;

import java.util.List;

public class ExpenseApprovalAdapter extends BaseQuickAdapter<OpenApproval, BaseViewHolder> {

    public ExpenseApprovalAdapter(List<OpenApproval> data) {
        super(R.layout.adapter_expense_approval, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenApproval item) {
        helper.setText(R.id.name, item.getManagerName());

        TextView value = helper.getView(R.id.value);

        // 2=待审核 4=已通过 8=拒绝 16=停审，其余为审批中
        switch (item.getApprovalStatus()) {
            // Codes 8 and 16 share the red colour but use different labels. Code 4 is green. Code
            // 2 and the default share the blue colour but use different labels.
            case 8:
                value.setText(R.string.label_expense_veto);
                value.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF5353));
                break;
            case 16:
                value.setText(R.string.label_expense_off);
                value.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF5353));
                break;
            case 4:
                value.setText(R.string.label_expense_agreement);
                value.setTextColor(ContextCompat.getColor(getContext(), R.color.color_40d4b6));
                break;
            case 2:
                value.setText(R.string.label_expense_wait_approval);
                value.setTextColor(ContextCompat.getColor(getContext(), R.color.color_29A1F1));
                break;
            default:
                value.setText(R.string.label_expense_in_approval);
                value.setTextColor(ContextCompat.getColor(getContext(), R.color.color_29A1F1));
                break;
        }

        String remark = item.getRemark();
        View remarkLayout = helper.getView(R.id.remark_layout);
        // A null or empty remark hides the whole layout with GONE, so it takes no space. Otherwise
        // the text is set and the layout is made visible.
        if (!TextUtils.isEmpty(remark)) {
            TextView remarkView = helper.getView(R.id.remark);
            remarkView.setText(remark);
            remarkLayout.setVisibility(View.VISIBLE);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }
    }
}
