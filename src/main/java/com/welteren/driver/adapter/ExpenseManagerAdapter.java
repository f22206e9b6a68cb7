/*
 * Shows the chosen approvers plus an add cell. An item whose id is empty is drawn as the add
 * button, and any other item is drawn as a name with a delete button. Deleting calls the library's
 * remove at the row's current layout position, so the list shrinks in place.
 */
package com.welteren.driver.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.work.api.open.model.client.OpenManager;

import java.util.List;

public class ExpenseManagerAdapter extends BaseQuickAdapter<OpenManager, BaseViewHolder> {

    public ExpenseManagerAdapter(List<OpenManager> data) {
        super(R.layout.adapter_expense_manager, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, OpenManager item) {
        View add = helper.getView(R.id.add_manager);
        View contain = helper.getView(R.id.manager_layout);

        // Both branches set the visibility of both views, so a recycled cell switches cleanly
        // between the add form and the name form.
        if (TextUtils.isEmpty(item.getId())) {
            add.setVisibility(View.VISIBLE);
            contain.setVisibility(View.GONE);
        } else {
            contain.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);

            helper.setText(R.id.name, item.getNickname());

            View delete = helper.getView(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(helper.getLayoutPosition());
                }
            });
        }
    }
}
