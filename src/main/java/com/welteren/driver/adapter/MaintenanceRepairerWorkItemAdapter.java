/*
 * Renders one table cell per string in a horizontal row, with each cell fixed at a third of the
 * screen width. The "##" marker string shows the delete icon instead of the text, and the parent
 * adapter's click handler checks for the same marker.
 */
package com.welteren.driver.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.work.util.ScreenUtils;

import java.util.List;

class MaintenanceRepairerWorkItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int width;

    public MaintenanceRepairerWorkItemAdapter(List<String> data) {
        super(R.layout.adapter_maintenance_repairs_work_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        if (width == 0) {
            // The width is computed on the first bind and cached. For example, a 1080 px wide
            // screen gives 360 px cells, so three columns fill the screen and any more scroll
            // sideways.
            width = ScreenUtils.getScreenWidth(getContext()) / 3;
        }
        TextView name = helper.getView(R.id.name);
        name.setText(item);

        LinearLayout container = helper.getView(R.id.container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = width;

        ImageView delete = helper.getView(R.id.delete);
        if ("##".equals(item)) {
            delete.setVisibility(View.VISIBLE);

            name.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.GONE);

            name.setVisibility(View.VISIBLE);
        }
    }
}
