/*
 * Lists the current user's maintenance records page by page between the base screen's start and
 * end dates, with an add button, and item taps open the detail screen. requestData builds the
 * request from the base paging and date values. onResult either replaces or appends the page and
 * decides whether more can be loaded.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.MaintenanceAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetMaintenanceByCreatorReq;
import com.work.api.open.model.GetMaintenanceByCreatorResp;
import com.work.api.open.model.client.OpenMaintenance;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * 维修记录
 */
public class MaintenanceActivity extends FloatToolbarActivity<MaintenanceAdapter> implements BaseQuickAdapter.OnItemClickListener
{
  @Override
  public void onInitView() throws Exception
  {
    super.onInitView();
    View add = findViewById(R.id.add);
    add.setVisibility(View.VISIBLE);
    add.setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    // The base click handling runs first; this override only adds the add button.
    super.onClick(v);
    if (v.getId() == R.id.add)
    {
      // Opens the add screen for a result with request code 0.
      startActivityForResult(new Intent(this, MaintenanceAddActivity.class), 0);
    }
  }

  @Override
  protected void requestData()
  {
    super.requestData();
    // The title is set on every request.
    setTitleName(R.string.label_title_maintenance);
    GetMaintenanceByCreatorReq byUserReq = new GetMaintenanceByCreatorReq();
    byUserReq.setLength(getLength());
    byUserReq.setOffset(getOffset());
    byUserReq.setFromDate(getStartDate());
    byUserReq.setToDate(getEndDate());
    Cheoa.getSession().getMaintenanceByCreator(byUserReq, this);
  }

  @Override
  protected View onHeaderView()
  {
    // Inflated against the refresh container for its layout params but not attached to it here.
    return LayoutInflater.from(this).inflate(R.layout.header_leave, getPullToRefreshBase(), false);
  }

  @Override
  protected MaintenanceAdapter onAdapter()
  {
    MaintenanceAdapter maintenanceAdapter = new MaintenanceAdapter(null);
    maintenanceAdapter.setOnItemClickListener(this);
    return maintenanceAdapter;
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position)
  {
    OpenMaintenance item = getAdapter().getItem(position);
    if (item != null)
    {
      // Only the record id is passed, under the key "MaintenanceDetailActivity".
      startActivity(new Intent(this, MaintenanceDetailActivity.class).putExtra("MaintenanceDetailActivity", item.getId()));
    }
  }

  @Override
  public void onResult(RequestWork request, final ResponseWork response) throws Exception
  {
    super.onResult(request, response);
    if (response.isSuccess())
    {
      if (response instanceof GetMaintenanceByCreatorResp)
      {
        List<OpenMaintenance> list = ((GetMaintenanceByCreatorResp) response).getData();
        // Offset 0 means a fresh first page, which replaces the list; any later offset appends.
        if (getOffset() == 0)
        {
          getAdapter().setNewData(list);
        }
        else
        {
          getAdapter().addData(list);
        }
        // An empty page stops further loading; any non-empty page, however short, allows another
        // request.
        setMore(list.size() != 0);
      }
    }
    else
    {
      ToastUtil.warning(this, response.getMessage());
    }
  }
}
