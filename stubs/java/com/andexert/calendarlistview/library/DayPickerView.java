// Stand-in for CalendarListview's DayPickerView: a vertical list of months.
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DayPickerView extends RecyclerView {

    private DatePickerController mController;
    private SimpleMonthAdapter mAdapter;

    public DayPickerView(Context context) {
        this(context, null);
    }

    /**
     * Hands attrs only to RecyclerView; the library's DayPickerView also reads its own picker
     * attributes, such as colours, from them.
     */
    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setController(DatePickerController controller) {
        mController = controller;
        setUpAdapter();
    }

    /** Creates the adapter on first use; afterwards redraws it, keeping the selection. */
    public void setUpAdapter() {
        if (mAdapter == null) {
            mAdapter = new SimpleMonthAdapter(mController);
            setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    public SimpleMonthAdapter getSimpleAdapter() {
        return mAdapter;
    }

    public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> getSelectedDays() {
        return mAdapter.selectedDays;
    }
}
