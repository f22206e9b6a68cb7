/*
 * Shows a list of strings, one per adapter_customize_value row, each set as the text of the row's
 * text view.
 */
package com.welteren.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;

import java.util.List;

public class CustomizeValueAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CustomizeValueAdapter(List<String> data) {
        super(R.layout.adapter_customize_value, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text, item);
    }
}
