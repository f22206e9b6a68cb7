/*
 * Abstract base for list screens whose own toolbar floats over the content and turns opaque as the
 * list scrolls. Subclasses supply the adapter and a header view, and override requestData to load
 * a page. If the header has start and end date views, they default to the first of the current
 * month through today, and a calendar dialog lets the user pick a new range. The first load, date
 * changes and results with Constants.ReloadCode request from offset 0, while pull-up first
 * advances the offset by mLength; subclasses read paging and dates through the getters.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.welteren.driver.R;
import com.welteren.driver.dialog.CalendarDialog;
import com.welteren.driver.utils.Constants;
import com.pull.refresh.PullToRefreshBase;
import com.work.util.ToastUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.Calendar;

/**
 * 标题浮在内容上
 */
public abstract class FloatToolbarActivity<T extends BaseQuickAdapter> extends BaseActivity implements View.OnClickListener {
  /**
   * The paging offset starts at 0 and grows by mLength on each pull-up, giving 0, 20, 40; it goes
   * back to 0 on a date change or a reload result.
   */
  private int mOffset = 0;
  private int mLength = 20;

  private TextView mEndDate; // 结束日期
  private TextView mStartDate; // 开始日期
  private CalendarDialog mCalendar; // 日历
  private T mAdapter;

  private TextView mTitle;

  @Override
  public boolean isShowTitleBar() {
    return false;
  }

  @Override
  public boolean isPullDownLoad() {
    return false;
  }

  @Override
  public int onCustomContentId() {
    return R.layout.activity_float_tool_bar;
  }

  @Override
  public void onInitView() throws Exception {
    super.onInitView();
    FrameLayout container = findViewById(R.id.container);
    // The refresh view is inserted at index 0, so it is drawn beneath any other children of the
    // container.
    container.addView(createRefreshRecyclerView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    RecyclerView recyclerView = getRecyclerView();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    // onAdapter and onHeaderView are each called once here; the header's date views are bound
    // before it is added to the adapter.
    mAdapter = onAdapter();
    View header = onHeaderView();
    loadHeaderView(header);
    mAdapter.addHeaderView(header);
    recyclerView.setAdapter(mAdapter);
    // 浮动标题栏
    final LinearLayout actionbarLayout = findViewById(R.id.action_bar_layout);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
          int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
          View firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition);
          if (firstVisibleView != null) {
            int top = firstVisibleView.getTop();
            int height = firstVisibleView.getHeight();
            // The scroll distance is estimated as position times the first visible item's height
            // minus its top; for example, position 0 with top -100 gives 100, while position 2
            // with height 300 and top -50 gives 650, which is clamped to the maximum alpha of 255.
            int count = firstVisibleItemPosition * height;
            int scroll = count - top;
            if (scroll > 255) {
              scroll = 255;
            }
            // mutate gives this view its own drawable state, so the alpha change does not reach
            // other views sharing the same background.
            actionbarLayout.getBackground().mutate().setAlpha(scroll);
          }
        }
      }
    });
    mTitle = findViewById(R.id.title);
    MaterialMenuView materialMenuView = findViewById(R.id.back);
    materialMenuView.setState(MaterialMenuDrawable.IconState.ARROW);
    materialMenuView.setOnClickListener(this);
  }

  protected abstract T onAdapter();

  protected abstract View onHeaderView();

  @Override
  public void onInitValue() throws Exception {
    super.onInitValue();
    showProgressLoading();
    requestData();
  }

  /**
   * An empty hook; subclasses load data here using getOffset, getLength and the date getters.
   */
  protected void requestData() {

  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    super.onPullUpToRefresh(refreshView);
    // The offset advances before the request, so the next page is fetched.
    mOffset += mLength;
    requestData();
  }

  private void loadHeaderView(View header) {
    mEndDate = header.findViewById(R.id.e_date);
    mStartDate = header.findViewById(R.id.s_date);
    // Without both date views, mStartDate and mEndDate stay null, so getStartDate and getEndDate
    // need a header that has both.
    if (mEndDate != null && mStartDate != null) {
      header.findViewById(R.id.date_layout).setOnClickListener(this);

      Calendar calendar = Calendar.getInstance();
      String monthStr;
      int currentYear = calendar.get(Calendar.YEAR);
      // Calendar.MONTH counts from zero, hence the +1, and month and day are padded to two digits;
      // for example month 3, day 7 gives a start of (year, "03", "01") and an end of (year, "03",
      // "07").
      int currentMonth = calendar.get(Calendar.MONTH) + 1;
      if (currentMonth < 10) {
        monthStr = "0" + currentMonth;
      } else {
        monthStr = String.valueOf(currentMonth);
      }
      int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
      String dayStr;
      if (currentDay < 10) {
        dayStr = "0" + currentDay;
      } else {
        dayStr = String.valueOf(currentDay);
      }
      mStartDate.setText(getResources().getString(R.string.text_expense_report_date, currentYear, monthStr, "01"));
      mEndDate.setText(getResources().getString(R.string.text_expense_report_date, currentYear, monthStr, dayStr));
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.back) {
      onBackPressed();
    } else if (id == R.id.date_layout) {
      // The dialog and its listener are created once, on first use, and reused on later clicks.
      if (mCalendar == null) {
        mCalendar = CalendarDialog.newInstance(this);
        mCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
          @Override
          public void onSelectRangeDate(String startDate, String endDate) {
            super.onSelectRangeDate(startDate, endDate);
            // An empty start or end date shows an error and leaves the dialog open and the list
            // unchanged.
            if (TextUtils.isEmpty(startDate)) {
              ToastUtil.error(FloatToolbarActivity.this, R.string.toast_select_s_date_empty);
              return;
            }
            if (TextUtils.isEmpty(endDate)) {
              ToastUtil.error(FloatToolbarActivity.this, R.string.toast_select_e_date_empty);
              return;
            }
            // The list is cleared and the new dates are shown before the offset reset and request,
            // so requestData reads the new range through getStartDate and getEndDate.
            resetAdapter();
            mCalendar.dismiss();
            mStartDate.setText(startDate);
            mEndDate.setText(endDate);
            mOffset = 0;
            showProgressLoading();
            requestData();
          }
        });
      }
      mCalendar.show(getSupportFragmentManager(), "calendar");
    }
  }

  @Override
  public void setStatusBar() {
    StatusBarUtil.setTranslucentForImageView(this, 0, null);
  }

  @Override
  public void setTitleName(String title) {
    // mTitle is found in onInitView, so this works only after that has run.
    mTitle.setText(title);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result carrying ReloadCode reloads from offset 0, whatever the request code; unlike a
    // date change, the adapter is not cleared here first.
    if (resultCode == Constants.ReloadCode) {
      mOffset = 0;
      showProgressLoading();
      requestData();
    }
  }

  protected void resetAdapter() {
    mAdapter.clear();
  }

  protected String getStartDate() {
    return mStartDate.getText().toString();
  }

  protected String getEndDate() {
    return mEndDate.getText().toString();
  }

  public int getOffset() {
    return mOffset;
  }

  public int getLength() {
    return mLength;
  }

  public T getAdapter() {
    return mAdapter;
  }
}
