// Stand-in for CalendarListview's DatePickerController (the fork's API with bounds and modes).
package com.andexert.calendarlistview.library;

import java.util.Calendar;

public interface DatePickerController {

    Calendar getMin();

    Calendar getMax();

    /** The day highlighted when the picker opens, or null. */
    Calendar getSelectDay();

    boolean isMultiSelect();

    /** Called on every tap of a day within the bounds; month is 0-based. */
    void onDayOfMonthSelected(int year, int month, int day);

    /** Multi-select only: called after each tap with the updated first/last days. */
    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
