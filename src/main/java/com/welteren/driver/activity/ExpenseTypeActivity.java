/*
 * Shows the list of expense types and returns the tapped one to the caller. onInitView builds the
 * adapter. onInitValue wires the click listener, turns off load-more and sends one listExpenseType
 * request, whose reply replaces the adapter's data in onResult. Pull-down reload is also off, so
 * that one request is the screen's only load.
 */
package com.welteren.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.ExpenseTypeAdapter;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListExpenseTypeReq;
import com.work.api.open.model.ListExpenseTypeResp;
import com.work.api.open.model.client.OpenExpense;
import com.work.util.ToastUtil;

/**
 * 费用类型选择
 */
public class ExpenseTypeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
  private ExpenseTypeAdapter mAdapter;

  @Override
  public void onInitView() throws Exception {
    super.onInitView();
    RecyclerView recyclerView = getRecyclerView();
    // The adapter starts empty and is filled only by onResult.
    mAdapter = new ExpenseTypeAdapter(null);
    recyclerView.setAdapter(mAdapter);
    recyclerView.addItemDecoration(
        new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
  }

  @Override
  public void onInitValue() throws Exception {
    super.onInitValue();
    mAdapter.setOnItemClickListener(this);
    setMore(false);
    // The click listener is attached before the request is sent.
    requestData();
  }

  @Override
  public boolean isPullDownLoad() {
    return false;
  }

  @Override
  public View onCustomContentView() {
    return createRefreshRecyclerView();
  }

  private void requestData() {
    showProgressLoading();
    Cheoa.getSession().listExpenseType(new ListExpenseTypeReq(), this);
  }

  @Override
  public void onResult(RequestWork request, ResponseWork result) throws Exception {
    super.onResult(request, result);
    if (result.isSuccess()) {
      if (result instanceof ListExpenseTypeResp) {
        // The whole list replaces the adapter data; a failed response instead shows the server's
        // message as a warning.
        mAdapter.setNewData(((ListExpenseTypeResp) result).getData());
      }
    } else {
      ToastUtil.warning(this, result.getMessage());
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    OpenExpense data = mAdapter.getItem(position);
    // A null item at the tapped position is ignored, and the screen stays open.
    if (data != null) {
      Intent intent = new Intent();
      intent.putExtra("ExpenseTypeActivity", data);
      // The chosen type is returned under this class's name with RESULT_CANCELED, so a caller must
      // read the extra rather than wait for RESULT_OK.
      setResult(Activity.RESULT_CANCELED, intent);
      finish();
    }
  }
}
