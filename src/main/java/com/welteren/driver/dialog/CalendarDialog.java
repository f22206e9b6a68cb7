/*
 * Full-screen date picker over a scrolling list of months. It has a side list of years for jumping
 * and, in range mode, two fields holding the first and last day of a range. Callers build it
 * through newInstance and the chained setters, which must run before onInitView and onInitValue
 * because those read the mode, the bounds and the move calendar. onInitValue scans every month
 * item to build the year list and a map from each year to its first month, then scrolls to the
 * month that matches the move calendar. Scrolling, year taps and range picks keep the year
 * highlight, the current position and the range fields in step. Results reach the caller through
 * OnCalendarDateListener.
 */
package com.welteren.driver.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welteren.driver.R;
import com.welteren.driver.adapter.YearAdapter;
import com.welteren.driver.utils.DateUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarDialog extends BaseDialog implements DatePickerController, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private DayPickerView mDayPickerView;
    private RelativeLayout mGoLayout;
    private TextView mGo;
    private ImageView mGoDelete;
    private RelativeLayout mBackLayout;
    private TextView mBack;
    private ImageView mBackDelete;
    private YearAdapter mAdapter;
    private RecyclerView mYearView;
    private Calendar mMin;
    private Calendar mMax;
    private Calendar mSelectDay;
    private boolean mMultiSelect;
    /**
     * One-shot target month for the first scroll. onInitValue clears it once it has been used.
     */
    private Calendar mMoveCalendar;
    private SimpleMonthAdapter mSimpleAdapter;
    private OnCalendarDateListener mOnCalendarDateListener;
    /**
     * Maps each year string to the adapter position of its earliest month. It is filled in
     * onInitValue, and year taps look up their scroll target here.
     */
    private final HashMap<String, Integer> mYearPositionMap = new HashMap<>();
    /**
     * Position of the month the list last opened on, settled at after a scroll, or jumped to from
     * a year tap. It stays 0, the first month, when no month matches the move calendar.
     */
    private int mDefaultPosition = 0;

    /**
     * The back icon clears only the last day, while the go icon clears both ends, so a last day
     * never remains without a first. The picker is then set up again, and onDateRangeSelected
     * refreshes both fields, turning each cleared field white and hiding its icon.
     */
    private View.OnClickListener onDateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_delete:
                    mDayPickerView.getSelectedDays().setLast(null);
                    break;
                case R.id.go_delete:
                    mDayPickerView.getSelectedDays().setFirst(null);
                    mDayPickerView.getSelectedDays().setLast(null);
                    break;
            }
            mDayPickerView.setUpAdapter();
            onDateRangeSelected(mDayPickerView.getSelectedDays());
        }
    };

    @Override
    public void onInitView() {
        super.onInitView();
        mGoLayout = (RelativeLayout) findViewById(R.id.go_layout);
        mGo = (TextView) findViewById(R.id.go);
        mGoDelete = (ImageView) findViewById(R.id.go_delete);
        mBackLayout = (RelativeLayout) findViewById(R.id.back_layout);
        mBack = (TextView) findViewById(R.id.back);
        mBackDelete = (ImageView) findViewById(R.id.back_delete);
        mDayPickerView = (DayPickerView) findViewById(R.id.day_picker);
        mYearView = (RecyclerView) findViewById(R.id.year_view);

        MaterialMenuView close = (MaterialMenuView) findViewById(R.id.close);
        close.setState(MaterialMenuDrawable.IconState.X);
        close.setOnClickListener(this);

        MaterialMenuView checked = (MaterialMenuView) findViewById(R.id.checked);
        checked.setState(MaterialMenuDrawable.IconState.CHECK);
        checked.setOnClickListener(this);

        // In single mode the range fields are hidden, and each day tap is reported through
        // onDayOfMonthSelected instead.
        if (!isMultiSelect()) {
            findViewById(R.id.time_layout).setVisibility(View.GONE);
        }

        mDayPickerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The year highlight is updated only when scrolling comes to rest, so it follows
                // the first visible month after a fling ends rather than during it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    highlightFirstVisibleYear();
                }
            }
        });

    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        // Makes this dialog the picker's controller. The picker can then read the bounds, the
        // selected day and the mode through the getters below and report taps back to this dialog.
        mDayPickerView.setController(this);
        mGoDelete.setOnClickListener(onDateClick);
        mBackDelete.setOnClickListener(onDateClick);
        mSimpleAdapter = mDayPickerView.getSimpleAdapter();
        List<String> yearList = new ArrayList<>();
        // Each position is one month. The contains check keeps only the first position seen for
        // each year, so a year's map entry points at its earliest listed month.
        for (int i = 0; i < mSimpleAdapter.getItemCount(); i++) {
            int year = mSimpleAdapter.getItemYear(i);
            String yearText = String.valueOf(year);
            if (!yearList.contains(yearText)) {
                yearList.add(yearText);
                mYearPositionMap.put(yearText, i);
            }
            // The match compares year and month, which assumes getItemMonth uses the same 0-based
            // month numbers as Calendar.MONTH. If no month matches, mDefaultPosition stays where
            // it was.
            if (mMoveCalendar != null) {
                int month = mSimpleAdapter.getItemMonth(i);
                int moveYear = mMoveCalendar.get(Calendar.YEAR);
                int moveMonth = mMoveCalendar.get(Calendar.MONTH);
                if (moveYear == year && month == moveMonth) {
                    mDefaultPosition = i;
                }
            }
        }
        scrollToPositionWithOffset(mDefaultPosition);
        // Clearing the move calendar means that a repeated onInitValue scrolls to the kept
        // mDefaultPosition instead of jumping back to the opening month.
        mMoveCalendar = null;
        mAdapter = new YearAdapter(yearList);
        mYearView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        mAdapter.setOnItemClickListener(this);
        mYearView.setAdapter(mAdapter);
        // The year of the starting month is highlighted from the start.
        mAdapter.setSelectYear(String.valueOf(mSimpleAdapter.getItemYear(mDefaultPosition)));
    }

    private void highlightFirstVisibleYear() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mDayPickerView.getLayoutManager();
        if (linearLayoutManager != null) {
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int year = mSimpleAdapter.getItemYear(firstVisibleItemPosition);
            mAdapter.setSelectYear(String.valueOf(year));
            // The first visible month becomes the current position, so a later onInitValue opens
            // the list there.
            mDefaultPosition = firstVisibleItemPosition;
        }
    }

    @Override
    public Calendar getMax() {
        return mMax;
    }

    @Override
    public Calendar getMin() {
        return mMin;
    }

    @Override
    public Calendar getSelectDay() {
        return mSelectDay;
    }

    @Override
    public boolean isMultiSelect() {
        return mMultiSelect;
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // In range mode day taps are not reported here, and in single mode nothing is reported
        // until a listener is set.
        if (!isMultiSelect() && mOnCalendarDateListener != null) {
            mOnCalendarDateListener.onSelectDate(year, month, day);
        }
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        if (isMultiSelect()) {
            SimpleMonthAdapter.CalendarDay goDay = selectedDays.getFirst();
            SimpleMonthAdapter.CalendarDay backDay = selectedDays.getLast();
            if (goDay != null) {
                // Each chosen end becomes a Calendar stored as the field's tag, with the formatted
                // date as the field's text. An unset end turns its field white, hides its delete
                // icon and clears both the text and the tag.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(goDay.year, goDay.month, goDay.day);
                mGoLayout.setBackgroundColor(ContextCompat.getColor(getDialogContext(), R.color.color_2da0f0));
                mGoDelete.setVisibility(View.VISIBLE);
                mGo.setText(DateUtil.getYYYY_MM_DD(calendar.getTimeInMillis()));
                mGo.setTag(calendar);
            } else {
                mGoLayout.setBackgroundColor(Color.WHITE);
                mGoDelete.setVisibility(View.INVISIBLE);
                mGo.setText(null);
                mGo.setTag(null);
            }
            if (backDay != null) {
                final Calendar calendar = Calendar.getInstance();
                calendar.set(backDay.year, backDay.month, backDay.day);
                mBackLayout.setBackgroundColor(ContextCompat.getColor(getDialogContext(), R.color.color_2da0f0));
                mBackDelete.setVisibility(View.VISIBLE);
                mBack.setText(DateUtil.getYYYY_MM_DD(calendar.getTimeInMillis()));
                mBack.setTag(calendar);
            } else {
                mBackLayout.setBackgroundColor(Color.WHITE);
                mBackDelete.setVisibility(View.INVISIBLE);
                mBack.setText(null);
                mBack.setTag(null);
            }
            // The tags are read back so the order check works on the calendars just stored.
            Calendar goCalendar = (Calendar) mGo.getTag();
            Calendar backCalendar = (Calendar) mBack.getTag();
            if (goCalendar != null && backCalendar != null) {
                // If the first day is later than the last one, the two texts, the two tags and the
                // picker's selected ends are all swapped. For example, picking the 20th and then
                // the 5th leaves go on the 5th and back on the 20th.
                if (goCalendar.getTimeInMillis() > backCalendar.getTimeInMillis()) {
                    mGo.setText(DateUtil.getYYYY_MM_DD(backCalendar.getTimeInMillis()));
                    mGo.setTag(backCalendar);
                    selectedDays.setFirst(backDay);
                    mBack.setText(DateUtil.getYYYY_MM_DD(goCalendar.getTimeInMillis()));
                    mBack.setTag(goCalendar);
                    selectedDays.setLast(goDay);
                }
            }
        }
    }

    public CalendarDialog setMax(Calendar max) {
        this.mMax = max;
        return this;
    }

    public CalendarDialog setMin(Calendar min) {
        this.mMin = min;
        return this;
    }

    public CalendarDialog setMultiSelect(boolean multiSelect) {
        this.mMultiSelect = multiSelect;
        return this;
    }

    public CalendarDialog setSelectDay(Calendar selectDay) {
        this.mSelectDay = selectDay;
        return this;
    }

    public CalendarDialog setMoveCalendar(Calendar moveCalendar) {
        this.mMoveCalendar = moveCalendar;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.checked:
                if (mOnCalendarDateListener != null) {
                    // Sends the two field texts as they are shown. An unset end goes out as an
                    // empty string, because setText(null) leaves the TextView empty. The callback
                    // fires on every confirm, whatever the mode.
                    String goDate = mGo.getText().toString();
                    String backDate = mBack.getText().toString();
                    mOnCalendarDateListener.onSelectRangeDate(goDate, backDate);
                }
                // In range mode the dialog stays open after confirming, and only the close control
                // dismisses it.
                if (!isMultiSelect()) {
                    dismiss();
                }
                break;
            case R.id.back_delete:
                mDayPickerView.getSelectedDays().setLast(null);
                break;
            case R.id.go_delete:
                mDayPickerView.getSelectedDays().setFirst(null);
                mDayPickerView.getSelectedDays().setLast(null);
                break;
        }
    }

    /**
     * The position is boxed because map lookups hand back an Integer. An offset of 0 puts the
     * month at the top of the list.
     */
    private void scrollToPositionWithOffset(Integer position) {
        if (position != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mDayPickerView.getLayoutManager();
            if (linearLayoutManager != null) {
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    public void setOnCalendarDateListener(OnCalendarDateListener listener) {
        this.mOnCalendarDateListener = listener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String yearText = mAdapter.getItem(position);
        mAdapter.setSelectYear(yearText);
        // Tapping a year highlights it, scrolls to its earliest month and makes that month the
        // current position.
        if (mYearPositionMap.containsKey(yearText)) {
            Integer monthPosition = mYearPositionMap.get(yearText);
            if (monthPosition != null) {
                scrollToPositionWithOffset(monthPosition);
                mDefaultPosition = monthPosition;
            }
        }
    }

    /**
     * Both callbacks have empty bodies, so a caller overrides only what it needs. onSelectDate
     * fires on a day tap in single mode, and onSelectRangeDate fires with the field texts on each
     * confirm.
     */
    public static abstract class OnCalendarDateListener {

        public void onSelectDate(int year, int month, int day) {

        }

        public void onSelectRangeDate(String startDate, String endDate) {

        }
    }

    public static CalendarDialog newInstance(Context context) {
        // With one argument the dialog opens in range mode.
        return newInstance(context, true);
    }

    public static CalendarDialog newInstance(Context context, boolean multiSelect) {
        Calendar calendarStart = Calendar.getInstance();
        // The earliest date is parsed from a string resource. The latest is 31 December 2099. The
        // picker opens on the current month.
        calendarStart.setTimeInMillis(DateUtil.getLongTime(context.getString(R.string.text_expense_start_date_default)));
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(2099, Calendar.DECEMBER, 31);
        return new CalendarDialog()
                .setMin(calendarStart)
                .setMax(calendarEnd)
                .setMultiSelect(multiSelect)
                .setMoveCalendar(Calendar.getInstance());
    }


    /**
     * The hooks read by BaseDialog ask for the full-screen form and set a dim amount of 0, so the
     * window behind is not darkened.
     */
    @Override
    public boolean isFull() {
        return true;
    }

    @Override
    public float onDimAmount() {
        return 0f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
