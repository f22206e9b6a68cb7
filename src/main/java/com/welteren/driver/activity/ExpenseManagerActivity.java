/*
 * Lets the user pick one or more vehicle managers from a sticky, searchable list and return them
 * to the caller. requestListData either fetches the full list from the server or, given a search
 * key and an already loaded list, filters the cached mManagers in a SearchModelTask. onResult
 * caches the list, shows it, and preselects entries whose ids match the list the caller passed
 * under the "ExpenseManagerActivity" extra. The selection lives in the adapter. The footer
 * select-all checkbox, adapter change callbacks and preselection all end in updateCount, which
 * rewrites the header; the check icon in the title bar returns the selection with RESULT_OK.
 */
package com.welteren.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.ExpenseSelectManagerAdapter;
import com.welteren.driver.inter.OnSelectDataChangeListener;
import com.welteren.driver.task.SearchModelTask;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListManagerReq;
import com.work.api.open.model.ListManagerResp;
import com.work.api.open.model.client.OpenManager;
import com.work.util.SizeUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车管
 *
 */
public class ExpenseManagerActivity extends StickyRecyclerActivity<OpenManager, ExpenseSelectManagerAdapter>
    implements View.OnClickListener, OnSelectDataChangeListener {

  /**
   * Holds all managers from the last successful list response. It is the source for both search
   * and select-all, and is null until the first response arrives.
   */
  private List<OpenManager> mManagers;
  /**
   * Set in getAdapter, so it stays null until the base class asks for the adapter; updateCount
   * checks for that.
   */
  private ExpenseSelectManagerAdapter mAdapter;
  private AppCompatCheckBox mCheckedAll;

  @Override
  protected int getSearchHint() {
    return R.string.hint_manager_search;
  }

  @Override
  protected int getHeaderCountIcon() {
    return R.mipmap.icon_cheguan;
  }

  @Override
  protected int getResCount() {
    return R.string.text_manager_count;
  }

  @Override
  public void onInitView() throws Exception {
    super.onInitView();
    RelativeLayout container = findViewById(R.id.container);
    // The footer is inflated with the container as parent only for layout params (attach is
    // false), then added by hand.
    View v = LayoutInflater.from(this).inflate(R.layout.footer_select_all_bottom, container, false);
    mCheckedAll = v.findViewById(R.id.checked_all);
    mCheckedAll.setOnClickListener(this);
    container.addView(v);
  }

  @Override
  protected void requestListData(String searchKey) {
    super.requestListData(searchKey);
    // An empty key or a list not yet loaded falls through to a server request, so clearing the
    // search reloads the list from the server.
    if (!TextUtils.isEmpty(searchKey) && mManagers != null) {
      new SearchModelTask<>(mManagers, mAdapter,
          new SearchModelTask.OnSearchModelDoInBackgroundListener<OpenManager>() {

            @Override
            public List<OpenManager> doInBackground(List<OpenManager> datas, String key) {
              List<OpenManager> searchResult = new ArrayList<>();
              // Matching is a case-sensitive substring test against nickname, phone and, only when
              // non-empty, the py field; for example key "138" matches a phone "13800001111".
              for (OpenManager manager : mManagers) {
                if (manager.getNickname().contains(key) || manager.getPhone().contains(key)
                    || (!TextUtils.isEmpty(manager.getPy()) && manager.getPy().contains(key))) {
                  searchResult.add(manager);
                }
              }
              return searchResult;
            }
          }).execute(searchKey);
    } else {
      Cheoa.getSession().listManager(new ListManagerReq(), this);
    }
  }

  @Override
  public View onCustomTitleRight(TextView rightView) {
    // 确定
    MaterialMenuView menuView = new MaterialMenuView(this);
    menuView.setState(MaterialMenuDrawable.IconState.CHECK);
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Right margin of 8dp, converted to pixels for this screen's density.
    params.setMargins(0, 0, SizeUtils.dp2px(this, 8), 0);
    menuView.setLayoutParams(params);
    return menuView;
  }

  /**
   * 选择车管
   */
  @Override
  public void onRightClickListener(View v) {
    super.onRightClickListener(v);
    List<OpenManager> selectManager = mAdapter.getSelectManager();
    // With nothing selected, an error toast shows and the screen stays open.
    if (selectManager.size() <= 0) {
      ToastUtil.error(this, R.string.toast_select_manager);
      return;
    }
    // The selection goes back under the same key the caller uses to pass preselected managers in,
    // so a result can be fed straight into the next launch.
    setResult(Activity.RESULT_OK, new Intent().putExtra("ExpenseManagerActivity", (Serializable) selectManager));
    finish();
  }

  @Override
  protected void updateCount() {
    if (mAdapter != null) {
      // Example: 12 managers with 3 selected yields the two count strings with "12" and "3"
      // coloured, joined into a single header text; before any list loads the total is 0.
      int allSize = mManagers == null ? 0 : mManagers.size();
      int selectSize = mAdapter.getSelectManager().size();
      String allStr = getString(R.string.text_manager_count, allSize);
      String selectStr = getString(R.string.text_manager_select, selectSize);
      SpannableString allSpan =
          StringUtils.getTextHighlight(allStr, String.valueOf(allSize), ContextCompat.getColor(this, R.color.color_2da0f0));
      SpannableString selectSpan =
          StringUtils.getTextHighlight(selectStr, String.valueOf(selectSize), ContextCompat.getColor(this, R.color.color_2da0f0));

      SpannableStringBuilder builder = new SpannableStringBuilder();
      builder.append(allSpan);
      builder.append(selectSpan);
      setHeaderCount(builder);
    }
  }

  @Override
  public void onResult(RequestWork request, ResponseWork result) throws Exception {
    super.onResult(request, result);
    if (result.isSuccess()) {
      if (result instanceof ListManagerResp) {
        List<OpenManager> data = ((ListManagerResp) result).getData();
        // The cache is a separate list from the one handed to setNewData.
        mManagers = new ArrayList<>(data);
        setNewData(data);
        // 添加默认选中车管
        List<OpenManager> managers = (List<OpenManager>) getIntent().getSerializableExtra("ExpenseManagerActivity");
        if (managers != null) {
          new SearchModelTask<>(mManagers, mAdapter, new SearchModelTask.OnSearchModelDoInBackgroundListener<OpenManager>() {

            @Override
            public List<OpenManager> doInBackground(List<OpenManager> datas, String key) {
              // Matches are added straight into the adapter's own selection list by id, and the
              // break means each loaded manager is added at most once per run; no search result is
              // returned, so onPostExecute just refreshes.
              List<OpenManager> selectManager = mAdapter.getSelectManager();
              for (OpenManager all : datas) {
                for (OpenManager other : managers) {
                  if (all.getId().equals(other.getId())) {
                    selectManager.add(all);
                    break;
                  }
                }
              }
              return null;
            }

            @Override
            public void onPostExecute(BaseQuickAdapter<OpenManager, BaseViewHolder> adapter, List<OpenManager> models) {
              // After preselection, the rows are redrawn and the header counts are recomputed.
              adapter.notifyDataSetChanged();
              updateCount();
            }
          }).execute();
        }
      }
    } else {
      // A failed response shows the server's message as a warning.
      ToastUtil.warning(this, result.getMessage());
    }
  }

  @Override
  protected ExpenseSelectManagerAdapter getAdapter() {
    // The adapter starts with no data, and this activity is its listener, so selection changes
    // reach onChange.
    mAdapter = new ExpenseSelectManagerAdapter(null);
    mAdapter.setListener(this);
    return mAdapter;
  }

  @Override
  public void onClick(View v) {
    List<OpenManager> selectManager = mAdapter.getSelectManager();
    // When checked, the adapter gets a fresh copy of all managers, so later clearing its selection
    // leaves mManagers intact; when unchecked, the adapter's selection list is emptied in place.
    if (mCheckedAll.isChecked()) {
      List<OpenManager> managers = mManagers == null ? new ArrayList<>() : new ArrayList<>(mManagers);
      mAdapter.setSelectManager(managers);
    } else {
      selectManager.clear();
    }
    // The redraw and the recount run on both branches.
    mAdapter.notifyDataSetChanged();
    updateCount();
  }

  @Override
  public void onChange() {
    updateCount();
  }
}
