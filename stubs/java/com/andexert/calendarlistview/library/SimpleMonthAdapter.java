// Stand-in for CalendarListview's SimpleMonthAdapter: one item a month, from the min month to the max month.
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds each month from plain TextViews with fixed colours and a numeric year-month title. The
 * library's month views draw on a canvas, with colours taken from the picker's attributes.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

    private static final int SELECTED = 0xFF2DA0F0;
    private static final int IN_RANGE = 0x332DA0F0;

    private final DatePickerController mController;
    private final int mFirstMonth;
    final SelectedDays<CalendarDay> selectedDays = new SelectedDays<>();

    SimpleMonthAdapter(DatePickerController controller) {
        mController = controller;
        mFirstMonth = monthIndex(controller.getMin());
        if (controller.getSelectDay() != null) {
            selectedDays.setFirst(new CalendarDay(controller.getSelectDay()));
        }
    }

    private static int monthIndex(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    @Override
    public int getItemCount() {
        return monthIndex(mController.getMax()) - mFirstMonth + 1;
    }

    public int getItemYear(int position) {
        return (mFirstMonth + position) / 12;
    }

    /** 0-based month of the item. */
    public int getItemMonth(int position) {
        return (mFirstMonth + position) % 12;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        int year = getItemYear(position);
        int month = getItemMonth(position);
        holder.title.setText(String.format(Locale.getDefault(), "%d-%02d", year, month + 1));
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        long min = new CalendarDay(mController.getMin()).key();
        long max = new CalendarDay(mController.getMax()).key();
        CalendarDay first = selectedDays.getFirst();
        CalendarDay last = selectedDays.getLast();
        for (int i = 0; i < holder.cells.length; i++) {
            TextView cell = holder.cells[i];
            ((View) cell.getParent()).setVisibility(i - i % 7 < offset + days ? View.VISIBLE : View.GONE);
            int day = i - offset + 1;
            final CalendarDay calendarDay = new CalendarDay(year, month, day);
            long key = calendarDay.key();
            boolean enabled = day >= 1 && day <= days && key >= min && key <= max;
            boolean end = enabled && ((first != null && first.key() == key) || (last != null && last.key() == key));
            boolean between = enabled && first != null && last != null && key > Math.min(first.key(), last.key()) && key < Math.max(first.key(), last.key());
            cell.setText(day >= 1 && day <= days ? String.valueOf(day) : null);
            cell.setTextColor(end ? Color.WHITE : enabled ? Color.BLACK : Color.LTGRAY);
            cell.setBackgroundColor(end ? SELECTED : between ? IN_RANGE : Color.TRANSPARENT);
            cell.setOnClickListener(!enabled ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(calendarDay);
                }
            });
            cell.setClickable(enabled);
        }
    }

    /**
     * Single-select keeps the tapped day. Multi-select sets the first day, then the last, and
     * starts over on the next tap.
     */
    private void onDayClick(CalendarDay day) {
        boolean multi = mController.isMultiSelect();
        if (multi && selectedDays.getFirst() != null && selectedDays.getLast() == null) {
            selectedDays.setLast(day);
        } else {
            selectedDays.setFirst(day);
            selectedDays.setLast(null);
        }
        mController.onDayOfMonthSelected(day.year, day.month, day.day);
        if (multi) {
            mController.onDateRangeSelected(selectedDays);
        }
        notifyDataSetChanged();
    }

    static class MonthHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView[] cells = new TextView[42];

        MonthHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int height = (int) (40 * context.getResources().getDisplayMetrics().density);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            layout.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, height);
            String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
            for (int row = -1; row < 6; row++) {
                LinearLayout line = new LinearLayout(context);
                layout.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, height);
                for (int column = 0; column < 7; column++) {
                    TextView cell = new TextView(context);
                    cell.setGravity(Gravity.CENTER);
                    line.addView(cell, new LinearLayout.LayoutParams(0, height, 1));
                    if (row < 0) {
                        cell.setText(weekdays[Calendar.SUNDAY + column]);
                        cell.setTextColor(Color.GRAY);
                    } else {
                        cells[row * 7 + column] = cell;
                    }
                }
            }
        }
    }

    public static class CalendarDay {

        public int year;
        /** 0-based. */
        public int month;
        public int day;

        CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        CalendarDay(Calendar calendar) {
            this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        long key() {
            return year * 10000L + month * 100 + day;
        }
    }

    public static class SelectedDays<K> {

        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
