/*
 * Shows a full-screen list of plain string choices under a title with a close icon; tapping a row
 * hands that string to an optional listener and dismisses the dialog. The title and list are read
 * only in onInitView, where the adapter is built from mData, so setTitle and setNewData must be
 * called before that runs. Closing with the icon dismisses without notifying the listener.
 */
package com.welteren.driver.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welteren.driver.R;
import com.welteren.driver.adapter.CustomizeValueAdapter;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.Arrays;
import java.util.List;

public class CustomizeValueDialog extends BaseDialog implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Backs both the adapter and onItemClick, so a tapped row's position maps straight to its
     * string here.
     */
    private List<String> mData;
    private String mTitle;

    @Override
    public void onInitView() {
        super.onInitView();
        MaterialMenuView close = findViewById(R.id.close);
        close.setState(MaterialMenuDrawable.IconState.X);
        close.setOnClickListener(this);
        TextView title = findViewById(R.id.title);
        title.setText(mTitle);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        CustomizeValueAdapter adapter = new CustomizeValueAdapter(mData);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getDialogContext()).colorResId(R.color.background_color).build());
    }

    @Override
    public boolean isFull() {
        return true;
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
    }

    @Override
    public float onDimAmount() {
        return 0f;
    }

    /**
     * Sets the selectable values from a comma separated string.
     */
    public void setNewData(String content) {
        // String.split drops trailing empty entries and nothing is trimmed, so "a, b," yields
        // ["a", " b"]. The result is a fixed-size list, and a null content throws
        // NullPointerException.
        mData = Arrays.asList(content.split(","));
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    private OnCustomizeClickListener onCustomizeClickListener;

    public void setOnCustomizeClickListener(OnCustomizeClickListener onCustomizeClickListener) {
        this.onCustomizeClickListener = onCustomizeClickListener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The listener is optional; a row tap dismisses the dialog whether or not one is set.
        if (onCustomizeClickListener != null)
            onCustomizeClickListener.onClick(mData.get(position));
        dismiss();
    }

    public interface OnCustomizeClickListener {
        void onClick(String value);
    }

}
