/*
 * Base screen with a tab bar above a pull-to-refresh list. onInitView builds the list and attaches
 * the adapter that the subclass creates in newAdapter. onInitValue then fills the tabs from tabs()
 * and registers this class for tab changes. Subclasses override the empty tab callbacks to reload
 * the list for the chosen tab.
 */
package com.welteren.driver.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.welteren.driver.R;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;

public abstract class TabRecyclerViewActivity<T extends BaseQuickAdapter> extends BaseActivity
        implements TabLayout.OnTabSelectedListener, BaseQuickAdapter.OnItemClickListener {
    private TabLayout mTabLayout;
    protected T mAdapter;

    @Override
    public int onCustomContentId() {
        return R.layout.activity_tab_recycler_view;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTabLayout = findViewById(R.id.tab_layout);
        LinearLayout container = findViewById(R.id.container);
        LinearLayout.LayoutParams params = getLayoutParams();
        // Subclasses can override getLayoutParams to size the list within the linear container.
        container.addView(createRefreshRecyclerView(), params);
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter is created here in onInitView, so subclasses can use mAdapter from
        // onInitValue onward.
        mAdapter = newAdapter();
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        for (String tab : tabs()) {
            TabLayout.Tab newTab = mTabLayout.newTab();
            newTab.setText(tab);
            mTabLayout.addTab(newTab);
        }
        // The listener is added only after the tabs have been added. Because of this, the first
        // tab being selected automatically while the tabs are added does not reach onTabSelected.
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    protected TabLayout.Tab getTabSelected() {
        // When no tab is selected, the position is -1 and the result is null.
        return mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
    }

    protected LinearLayout.LayoutParams getLayoutParams(){
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected abstract String[] tabs();

    protected abstract T newAdapter();
}
