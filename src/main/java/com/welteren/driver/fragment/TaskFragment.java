/*
 * Shows a driver's scheduling tasks for one day, picked from a five-day date strip, above a
 * rotating broadcast banner. Selecting a tab or pulling to refresh clears the header totals and
 * the list, then sends two requests for the selected date: a scheduling list and a profile
 * summary. onResult sends each reply, by its type, to the adapter or to the header totals. The
 * selected date is stored as a string tag on each tab's custom view, and getYmd reads it back.
 * Broadcasts are fetched once at init and then cycled by posting the fragment itself on a Handler.
 */
package com.welteren.driver.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.activity.WebActivity;
import com.welteren.driver.adapter.SchedulingTaskAdapter;
import com.welteren.driver.dialog.CalendarDialog;
import com.welteren.driver.utils.Constants;
import com.welteren.driver.utils.DateUtil;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.ListBroadcastReq;
import com.work.api.open.model.ListBroadcastResp;
import com.work.api.open.model.ProfileReq;
import com.work.api.open.model.ProfileResp;
import com.work.api.open.model.StartSchedulingReq;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenBroadcast;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Implements Runnable so that the fragment itself is the repeating broadcast task, and
 * removeCallbacks(this) cancels exactly that rotation.
 */
public class TaskFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, Runnable {
    private SchedulingTaskAdapter mAdapter;
    private TabLayout mTabLayout;
    private String[] mWeeks;
    private TextView mTaskTotal, mInTotal;
    private CalendarDialog mSelectCalendar;
    /**
     * Holds the moment of init and is the "today" reference for tab labels and the dialog's
     * starting month; this class never moves it.
     */
    private Calendar mCalendar;
    private View mBroadcastView;
    private TextSwitcher mBroadcastText;
    private List<OpenBroadcast> mBroadcastData;
    private Handler mBroadcastHandler;
    /**
     * Index of the next broadcast to display; run() wraps it to 0 at the list size.
     */
    private int mBroadcastIndex = 0;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mBroadcastView = findViewById(R.id.broadcast_view);
        mBroadcastText = (TextSwitcher) findViewById(R.id.broadcast_text);
        mBroadcastText.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
        mBroadcastText.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up));
        mBroadcastText.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                AppCompatTextView textView = new AppCompatTextView(mActivity);
                textView.setLines(1);
                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ffc107));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return textView;
            }
        });

        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(createRefreshRecyclerView(), params);
        RecyclerView recyclerView = getRecyclerView();
        // Starts with no data; onResult fills it through setNewData.
        mAdapter = new SchedulingTaskAdapter(this, null);
        View header = LayoutInflater.from(mActivity).inflate(R.layout.header_scheduling_task, null);
        mTaskTotal = (TextView) header.findViewById(R.id.task_total);
        mInTotal = (TextView) header.findViewById(R.id.in_total);
        // The header carries the two totals that resetTotal rewrites on every reload.
        mAdapter.addHeaderView(header);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mBroadcastView.setOnClickListener(this);
        findViewById(R.id.broadcast_delete).setOnClickListener(this);
        findViewById(R.id.select_date).setOnClickListener(this);
        mCalendar = Calendar.getInstance();
        mWeeks = getResources().getStringArray(R.array.week_tab);
        // A fresh Calendar is passed because onSetTabDate moves its argument forward three days;
        // passing mCalendar would shift the "today" reference.
        onSetTabDate(Calendar.getInstance());
        setMore(false);
        ListBroadcastReq req = new ListBroadcastReq();
        // Broadcasts are requested up to today's date, formatted by DateUtil.
        req.setToDate(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        Cheoa.getSession().listBroadcast(req, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        resetData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.ReloadCode) doPullRefreshing();
    }

    /**
     * Builds tabs from the day before the given date to three days after it. For the 10th that
     * gives 9, 10, 11, 12 and 13, and the argument ends on the 13th. The listener is removed first
     * so the tab rebuild fires no onTabSelected and sends no requests for passing tabs.
     */
    private void onSetTabDate(Calendar calendar) {
        mTabLayout.removeOnTabSelectedListener(this);
        mTabLayout.removeAllTabs();
        calendar.add(Calendar.DATE, -1);
        mTabLayout.addTab(onCreateTab(calendar));
        calendar.add(Calendar.DATE, 1);
        mTabLayout.addTab(onCreateTab(calendar));
        calendar.add(Calendar.DATE, 1);
        mTabLayout.addTab(onCreateTab(calendar));
        calendar.add(Calendar.DATE, 1);
        mTabLayout.addTab(onCreateTab(calendar));
        calendar.add(Calendar.DATE, 1);
        mTabLayout.addTab(onCreateTab(calendar));
        // Deferred with post so the listener is re-attached only after the new tabs are in place;
        // selecting index 1 (the given date) then calls resetData for that date.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = mTabLayout.getTabAt(1);
                if (tab != null) {
                    mTabLayout.addOnTabSelectedListener(TaskFragment.this);
                    tab.select();
                }
            }
        });
    }

    /**
     * Labels the tab "today" when its date matches mCalendar; otherwise it uses the weekday name,
     * with mWeeks indexed by DAY_OF_WEEK - 1, so Sunday (1) maps to index 0.
     */
    private TabLayout.Tab onCreateTab(Calendar calendar) {
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setCustomView(R.layout.tab_date);
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView week = customView.findViewById(R.id.tab_week);
            TextView day = customView.findViewById(R.id.tab_day);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int date = calendar.get(Calendar.DATE);
            if (mCalendar.get(Calendar.YEAR) != year || mCalendar.get(Calendar.MONTH) != month || mCalendar.get(Calendar.DATE) != date) {
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                week.setText(mWeeks[dayOfWeek - 1]);
            } else {
                week.setText(R.string.today);
            }
            // Calendar months are zero-based, so March arrives as 2 and becomes 3, padded to "03";
            // day 5 likewise becomes "05".
            month += 1;
            String dm = getString(R.string.text_mm_dd, month < 10 ? "0" + month : String.valueOf(month), date < 10 ? "0" + date : String.valueOf(date));
            day.setText(dm);
            // This tag is the only record of the tab's date; getYmd returns it as the request
            // date.
            customView.setTag(DateUtil.getYYYMMDDForStr(year, month, date));
        }
        return tab;
    }

    /**
     * Totals and rows are cleared before the new requests go out, so nothing from the previously
     * selected date remains while loading.
     */
    private void resetData() {
        resetTotal("0", "0");
        mAdapter.clear();
        showProgressLoading(false, false);
        requestData();
    }

    private void resetTotal(String taskTotal, String inTotal) {
        // The profile reply can arrive after the fragment is detached, and getString needs an
        // attached fragment, so the update is skipped then.
        if (isAdded()) {
            mTaskTotal.setText(StringUtils.getTextHighlight(getString(R.string.label_scheduling_task_total, taskTotal), taskTotal, ContextCompat.getColor(mActivity, R.color.color_2da0f0)));
            mInTotal.setText(StringUtils.getTextHighlight(getString(R.string.label_scheduling_in_total, inTotal), inTotal, ContextCompat.getColor(mActivity, R.color.color_2da0f0)));
        }
    }

    /**
     * Both requests use the same date from getYmd. The status 1016 set here is checked again in
     * onResult, so scheduling replies for any other status are not shown.
     */
    private void requestData() {
        GetSchedulingsReq getSchedulingsReq = new GetSchedulingsReq();
        getSchedulingsReq.setDate(getYmd());
        getSchedulingsReq.setSchedulingStatus(1016);
        Cheoa.getSession().getSchedulings(getSchedulingsReq, this);
        ProfileReq profileReq = new ProfileReq();
        profileReq.setData("scheduling");
        profileReq.setSchedulingStatus(120);
        profileReq.setFromDate(getYmd());
        profileReq.setToDate(getYmd());
        Cheoa.getSession().profile(profileReq, this);
    }

    private String getYmd() {
        // getSelectedTabPosition is -1 when nothing is selected, so getTabAt yields null and this
        // method returns null.
        TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        if (tab != null && tab.getCustomView() != null) {
            return (String) tab.getCustomView().getTag();
        }
        return null;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        resetData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.broadcast_delete:
                // Stops the rotation and hides the banner; it restarts only if a later broadcast
                // list reply arrives.
                if (mBroadcastHandler != null) {
                    mBroadcastHandler.removeCallbacks(this);
                }
                mBroadcastView.setVisibility(View.GONE);
                break;
            case R.id.broadcast_view:
                // run() tags the switcher with the broadcast it is showing, so a tap opens the one
                // that is currently visible.
                OpenBroadcast broadcast = (OpenBroadcast) mBroadcastText.getTag();
                if (broadcast != null) {
                    WebActivity.launcherWeb(mActivity, broadcast.getHtmlContent(), broadcast.getUrl());
                }
                break;
            case R.id.select_date:
                // The dialog is built once and reused. Its listener rebuilds the tab strip around
                // the picked date, which then becomes the selected tab.
                if (mSelectCalendar == null) {
                    mSelectCalendar = CalendarDialog.newInstance(mActivity, false).setMoveCalendar(mCalendar);
                    mSelectCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            mSelectCalendar.dismiss();
                            // A new Calendar is used, so the "today" reference in mCalendar is
                            // untouched. Calendar.set treats the month as zero-based.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, day);
                            onSetTabDate(calendar);
                        }
                    });
                }
                // Preselects the currently selected tab's date in the dialog, converted to millis
                // through DateUtil.
                String ymd = getYmd();
                Calendar selectCalendar = Calendar.getInstance();
                selectCalendar.setTimeInMillis(DateUtil.getLongTime(ymd));
                mSelectCalendar.setSelectDay(selectCalendar);
                mSelectCalendar.show(getChildFragmentManager(), "calendar");
                break;
        }
    }

    private void broadcastSwitcher() {
        mBroadcastView.setVisibility(View.VISIBLE);
        if (mBroadcastHandler == null) {
            // The handler is created on first use and reused for later broadcast lists.
            mBroadcastHandler = new Handler();
        }
        mBroadcastIndex = 0;
        // A zero delay shows the first broadcast at once, starting from index 0.
        mBroadcastHandler.postDelayed(this, 0);
    }

    @Override
    public void run() {
        // Shows and tags the current item, then advances. With three broadcasts the order is 0, 1,
        // 2, 0, and so on, 5000 ms apart. Rescheduling stops once the activity is finishing.
        OpenBroadcast broadcast = mBroadcastData.get(mBroadcastIndex);
        mBroadcastText.setText(Html.fromHtml(broadcast.getHtmlContent()));
        mBroadcastText.setTag(broadcast);
        if (mActivity != null && !mActivity.isFinishing()) {
            mBroadcastIndex = mBroadcastIndex + 1;
            if (mBroadcastIndex >= mBroadcastData.size()) {
                mBroadcastIndex = 0;
            }
            mBroadcastHandler.postDelayed(this, 5000);
        }
    }

    /**
     * Returns true when the back press was used to close the calendar dialog. Otherwise it stops
     * the rotation and returns false so the caller handles back.
     */
    public boolean back() {
        if (mSelectCalendar != null && mSelectCalendar.isShow()) {
            mSelectCalendar.dismiss();
            return true;
        }
        if (mBroadcastHandler != null) {
            mBroadcastHandler.removeCallbacks(this);
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending rotation so run() does not touch views that no longer exist.
        if (mBroadcastHandler != null) {
            mBroadcastHandler.removeCallbacks(this);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Dispatches on the reply or request type. The status check uses the request that
            // produced this reply, so only the 1016 list replaces adapter data.
            if (response instanceof GetSchedulingsResp) {
                int status = ((GetSchedulingsReq) request).getSchedulingStatus();
                if (status == 1016) {
                    mAdapter.setNewData(((GetSchedulingsResp) response).getData());
                }
            } else if (request instanceof UpdateSchedulingStatusReq || request instanceof StartSchedulingReq) {
                // Status-changing requests sent with this fragment as listener trigger a full pull
                // refresh of the list and totals.
                doPullRefreshing();
            } else if (response instanceof ProfileResp) {
                OpenScheduling scheduling = ((ProfileResp) response).getData().getScheduling();
                // Count and amount fill the two header totals through resetTotal.
                resetTotal(scheduling.getCount(), scheduling.getAmount());
            } else if (response instanceof ListBroadcastResp) {
                mBroadcastData = ((ListBroadcastResp) response).getData();
                // An empty broadcast list leaves the banner as it is and starts no rotation.
                if (mBroadcastData.size() > 0) {
                    broadcastSwitcher();
                }
            }
        } else {
            // Any failed reply is reported through a warning toast carrying the server message.
            ToastUtil.warning(mActivity, response.getMessage());
        }
    }

}
