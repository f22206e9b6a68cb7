/*
 * Base list adapter that puts rows under sticky section headers grouped by the first character of
 * each item's sort letter. Rows whose ids match share one header, which the header library draws
 * once for the run. Row binding is left to subclasses, which override convert. Header creation and
 * binding stay here.
 */
package com.welteren.driver.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.work.api.open.model.client.OpenStickyData;

import java.util.List;

public class StickyRecyclerAdapter<T extends OpenStickyData> extends BaseQuickAdapter<T, BaseViewHolder>
        implements StickyRecyclerHeadersAdapter<BaseViewHolder> {

    public StickyRecyclerAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {

    }

    @Override
    public long getHeaderId(int position) {
        T item = getItem(position);
        if (item != null) {
            // A null item or an empty sort letter falls back to id 0, so all such rows share one
            // header group. A sort letter "B" yields its char code, 66.
            if (!TextUtils.isEmpty(item.getSortLetter())) {
                return item.getSortLetter().charAt(0);
            }
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recycler_section, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        T item = getItem(position);
        if (item != null) {
            // The section layout's root view is cast straight to TextView, so that layout must
            // have a TextView as its root.
            TextView textView = (TextView) holder.itemView;
            textView.setText(item.getSortLetter());
        }
    }
}
