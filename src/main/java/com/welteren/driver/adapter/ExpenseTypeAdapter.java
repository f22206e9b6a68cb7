/*
 * Shows each expense type as a single row holding its type name.
 */
package com.welteren.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.work.api.open.model.client.OpenExpense;

import java.util.List;

public class ExpenseTypeAdapter extends BaseQuickAdapter<OpenExpense, BaseViewHolder> {

    public ExpenseTypeAdapter(List<OpenExpense> data) {
        super(R.layout.adapter_expense_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenExpense item) {
        // Only the type name is bound, and the other OpenExpense fields are not used here.
        helper.setText(R.id.name, item.getTypeName());
    }
}
