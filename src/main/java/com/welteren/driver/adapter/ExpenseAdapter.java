/*
 * Shows one expense record per row: its date, amount and type name as plain text, then a status
 * icon, label and colour chosen from the record's settlement code. The adapter keeps no state of
 * its own, and everything comes from the OpenExpense item that BaseQuickAdapter passes in on each
 * bind.
 */
package com.welteren.driver.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.work.api.open.model.client.OpenExpense;

import java.util.List;

public class ExpenseAdapter extends BaseQuickAdapter<OpenExpense, BaseViewHolder> {

    public ExpenseAdapter(List<OpenExpense> data) {
        super(R.layout.adapter_expense, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenExpense item) {
        helper.setText(R.id.date, item.getDate());
        helper.setText(R.id.amount, item.getAmount());
        helper.setText(R.id.type_name, item.getTypeName());

        ImageView icon = helper.getView(R.id.status_icon);
        TextView status = helper.getView(R.id.status);

        // Codes 1, 2 and 3 fall through to the approved look, 4 gives the rejected look, and any
        // other value, such as 0, shows the in-approval look. Each branch sets the icon, text and
        // colour together, so a recycled row never keeps part of the previous item's status.
        switch (item.getIsSettled()) {
            case 1:
            case 2:
            case 3:
                icon.setImageResource(R.mipmap.shenpi_pizhun);
                status.setText(R.string.label_expense_agreement);
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_40d4b6));
                break;
            case 4:
                icon.setImageResource(R.mipmap.shenpi_foujue);
                status.setText(R.string.label_expense_veto);
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF5353));
                break;
            default:
                icon.setImageResource(R.mipmap.shenpi_shenpi);
                status.setText(R.string.label_expense_in_approval);
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_29A1F1));
                break;
        }
    }
}
