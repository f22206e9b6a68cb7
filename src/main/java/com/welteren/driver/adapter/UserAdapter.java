/*
 * Binds menu entries to rows that show an icon, a title, a value, an arrow and a reminder mark. It
 * also tells a flexible divider decoration how tall each row's divider is.
 */
package com.welteren.driver.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.welteren.driver.model.MenuParam;
import com.pull.refresh.divider.FlexibleDividerDecoration;
import com.work.util.SizeUtils;

import java.util.List;

public class UserAdapter extends BaseQuickAdapter<MenuParam, BaseViewHolder> implements FlexibleDividerDecoration.SizeProvider {

    public UserAdapter(List<MenuParam> data) {
        super(R.layout.adapter_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuParam item) {
        helper.setImageResource(R.id.icon, item.getIcon());
        helper.setText(R.id.title, item.getTitle());
        ImageView moreView = helper.getView(R.id.more);
        // The arrow shows only when the entry has an intent or a fragment to open. When both are
        // null it is hidden.
        moreView.setVisibility(item.getIntent() == null && item.getFragment() == null ? View.GONE : View.VISIBLE);
        helper.setText(R.id.value, item.getValue());
        helper.getView(R.id.remind).setVisibility(item.getRemind() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // Positions 1, 4 and 5 get a 10 dp divider, converted to pixels for the screen density,
        // and every other position gets none. The sizes are therefore tied to the order of the
        // menu list.
        switch (position) {
            case 1:
            case 4:
            case 5:
                return SizeUtils.dp2px(getContext(), 10);
            default:
                return 0;
        }
    }

}
