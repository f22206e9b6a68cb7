/*
 * Shows a list of year strings and highlights the one equal to the selected year with
 * color_2da0f0, bold text and 16 sp. All other years render with color_999999, regular weight and
 * 12 sp.
 */
package com.welteren.driver.adapter;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;

import java.util.List;

public class YearAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String mSelectYear;

    public YearAdapter(List<String> data) {
        super(R.layout.adapter_year, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView yearView = helper.getView(R.id.year);
        yearView.setText(item);
        // Both branches reset color, weight and size because recycled views keep the styling of
        // the year shown before. With no year selected, equals returns false for every item and
        // nothing is highlighted.
        if (item.equals(mSelectYear)) {
            yearView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
            yearView.getPaint().setFakeBoldText(true);
            yearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            yearView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
            yearView.getPaint().setFakeBoldText(false);
            yearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    public void setSelectYear(String selectYear) {
        // Every row is rebound because both the old and the new selected rows need restyling.
        this.mSelectYear = selectYear;
        notifyDataSetChanged();
    }
}
