/*
 * Shows leave types fetched from the server in a pull-to-refresh list and returns the tapped one
 * to the caller. onCustomContentView supplies the list container, onInitView attaches the adapter,
 * onInitValue wires clicks and sends the single request, and onResult fills the adapter from the
 * reply.
 */
package com.welteren.driver.activity;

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
import com.work.api.open.model.ListLeaveTypeResp;
import com.work.api.open.model.client.OpenExpense;
import com.work.util.ToastUtil;

public class LeaveTypeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener
{

  /**
   * Created empty in onInitView; onResult replaces its data wholesale and onItemClick reads items
   * back from it.
   */
  private ExpenseTypeAdapter mAdapter;

  @Override
  public void onInitView() throws Exception
  {
    super.onInitView();

    RecyclerView recyclerView = getRecyclerView();
    recyclerView.setAdapter(mAdapter = new ExpenseTypeAdapter(null));
    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.background_color).build());

  }

  @Override
  public void onInitValue() throws Exception
  {
    super.onInitValue();
    mAdapter.setOnItemClickListener(this);
    // Loading more is switched off because the whole list comes in one reply.
    setMore(false);
    showProgressLoading();
    Cheoa.getSession().listLeaveType( this);

  }

  @Override
  public View onCustomContentView()
  {
     return createRefreshRecyclerView();
  }

  @Override
  public void onResult(RequestWork request, final ResponseWork response) throws Exception
  {
    super.onResult(request, response);
    if (response.isSuccess())
    {
      if(response instanceof ListLeaveTypeResp)
      {
        // Other successful response types fall through without changing the list.
        mAdapter.setNewData(((ListLeaveTypeResp) response).getData());
      }
    }
    else
    {
      ToastUtil.warning(this, response.getMessage());
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position)
  {
    OpenExpense expense = mAdapter.getItem(position);
    if(expense != null)
    {
      Intent intent = new Intent();
      intent.putExtra("ExpenseTypeActivity",expense);
      // The item goes back under the key "ExpenseTypeActivity" with RESULT_CANCELED, so a caller
      // has to look for the extra rather than test for RESULT_OK.
      setResult(RESULT_CANCELED, intent);
      finish();
    }
  }
}
