/*
 * Lists managers after letting the StickyRecyclerAdapter base bind its part of each row. Each row
 * has a tappable phone number that dials and a check box for picking approvers. The selection
 * lives in mSelectManager, which the check box reads on bind and writes on toggle, and each toggle
 * notifies the optional OnSelectDataChangeListener.
 */
package com.welteren.driver.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.welteren.driver.inter.OnSelectDataChangeListener;
import com.work.api.open.model.client.OpenManager;
import com.work.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpenseSelectManagerAdapter extends StickyRecyclerAdapter<OpenManager> {

    private OnSelectDataChangeListener mListener;

    /**
     * Starts empty. Membership uses List.contains, so it depends on how OpenManager defines
     * equality. setSelectManager replaces the list object itself, so later toggles write into the
     * caller's list.
     */
    private List<OpenManager> mSelectManager;

    public ExpenseSelectManagerAdapter(List<OpenManager> data) {
        super(R.layout.adapter_expense_select_manager, data);

        mSelectManager = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenManager item) {
        super.convert(helper, item);

        helper.setText(R.id.nickname, item.getNickname());
        final TextView phoneView = helper.getView(R.id.phone);
        final String phone = item.getPhone();
        phoneView.setText(phone);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dial(getContext(), phone);
            }
        });

        AppCompatCheckBox checkBox = helper.getView(R.id.checked);
        // The old listener is cleared before setChecked. Otherwise, restoring the checked state of
        // a recycled row would fire the previous item's listener and add or remove the wrong
        // manager.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mSelectManager.contains(item));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The contains check keeps a manager from being added twice if the box reports
                // checked for one already selected.
                if (isChecked && !mSelectManager.contains(item)) {
                    mSelectManager.add(item);
                } else if (!isChecked) {
                    mSelectManager.remove(item);
                }
                if (mListener != null) {
                    mListener.onChange();
                }
            }
        });
    }

    public List<OpenManager> getSelectManager() {
        return mSelectManager;
    }

    public void setSelectManager(List<OpenManager> selectManager) {
        mSelectManager = selectManager;
    }

    public void setListener(OnSelectDataChangeListener listener) {
        mListener = listener;
    }
}
