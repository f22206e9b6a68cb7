/*
 * Robolectric tests of the shift screens reached from the main screen's menu: clocking in and out,
 * the shift's record list, paging and refused clocks. openShifts logs in and opens the shift list,
 * and the tests tap through WorkTimeActivity to WorkTimeListActivity. clock and loaded wait on
 * toasts and the progress dialog, because requests answer asynchronously. The names, shifts and
 * records come from the test server's answers.
 */
package com.welteren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.http.network.task.ObjectMapperFactory;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.activity.WorkActivity;
import com.welteren.driver.activity.WorkTimeActivity;
import com.welteren.driver.activity.WorkTimeListActivity;
import com.work.api.open.model.client.OpenWork;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class WorkTest extends AppTest {

    @Test
    public void clockInAndOutOnAShift() {
        WorkActivity shifts = openShifts();
        // Row 1 is the second shift, a night shift whose end is on the next day and is shown with
        // the "次日" prefix.
        View night = row(shifts.getRecyclerView(), 1);
        assertEquals("夜班", text(night, R.id.name));
        assertEquals("周一，周二，周三，周四，周五，周六，周日", text(night, R.id.week));
        assertEquals("次日06:00", text(night, R.id.end_time));
        assertEquals("二车队", text(night, R.id.group_name));

        row(shifts.getRecyclerView(), 0).performClick();
        WorkTimeActivity shift = next(WorkTimeActivity.class);
        assertEquals("张伟", text(shift, R.id.name));
        assertEquals("鹏程汽车服务有限公司", text(shift, R.id.company));
        assertEquals("17:00", text(shift, R.id.end_time));
        assertEquals("周一，周二，周三，周四，周五", text(shift, R.id.week));
        // Only the HH:MM:SS shape is checked, because the timer shows the current time.
        assertTrue(text(shift, R.id.timer).matches("\\d\\d:\\d\\d:\\d\\d"));

        // Clocks in and then out, each waiting for the success toast.
        clock(shift, R.id.to_work);
        clock(shift, R.id.out_work);
        click(shift, R.id.work_record);
        WorkTimeListActivity records = next(WorkTimeListActivity.class);
        loaded();
        // Today's clock-in is closed by the clock-out: one row with its hours.
        OpenWork today = (OpenWork) records.getAdapter().getData().get(0);
        assertTrue(today.getWorkDetailTime().startsWith(LocalDate.now().toString()));
        // List rows run one ahead of data indices: data item 0 is shown at row 1, and its hours
        // look like "9.1小时".
        assertTrue(text(row(records.getRecyclerView(), 1), R.id.type).matches("\\d+\\.\\d小时"));
    }

    @Test
    public void recordsOfTheShiftBetweenPickedDates() {
        row(openShifts().getRecyclerView(), 0).performClick();
        click(next(WorkTimeActivity.class), R.id.work_record);
        WorkTimeListActivity records = next(WorkTimeListActivity.class);
        loaded();
        assertEquals("早班", text(records, R.id.title));
        // Yesterday has only a clock-in and the day before has a closed day with hours, so the
        // range holds two records.
        pickRange(records, LocalDate.now().minusDays(2), LocalDate.now().minusDays(1));
        loaded();
        assertEquals(2, records.getAdapter().getData().size());
        View open = row(records.getRecyclerView(), 1);
        // Row 1 is the latest record, an open clock-in, showing its time and type instead of
        // hours.
        assertEquals(LocalDate.now().minusDays(1) + " 08:02:00", text(open, R.id.name));
        assertEquals("上班打卡", text(open, R.id.type));
        assertEquals("9.1小时", text(row(records.getRecyclerView(), 2), R.id.type));

        // A one-day range keeps only that day's record.
        pickRange(records, LocalDate.now().minusDays(2), LocalDate.now().minusDays(2));
        loaded();
        assertEquals(1, records.getAdapter().getData().size());
        assertEquals("9.1小时", text(row(records.getRecyclerView(), 1), R.id.type));
    }

    @Test
    public void recordsComeInPagesOfTwenty() {
        WorkActivity shifts = openShifts();
        row(shifts.getRecyclerView(), 1).performClick();
        WorkTimeActivity shift = next(WorkTimeActivity.class);
        // Twenty-one clock-ins, one more than a page of twenty, so the list needs a second page.
        for (int i = 0; i < 21; i++) clock(shift, R.id.to_work);
        click(shift, R.id.work_record);
        WorkTimeListActivity records = next(WorkTimeListActivity.class);
        loaded();
        assertEquals("夜班", text(records, R.id.title));
        assertEquals(20, records.getAdapter().getData().size());
        records.getRecyclerView().scrollBy(0, 100000); // to the end of the list: the next page is asked for
        waitFor(() -> records.getAdapter().getData().size() == 21);
    }

    @Test
    public void refusedClockShowsServerMessageAndCloseSendsNothing() throws Exception {
        login();
        // A shift the server no longer knows.
        OpenWork gone = ObjectMapperFactory.getObjectMapper().readValue("{\"id\":\"w9\",\"startTime\":\"08:00\",\"endTime\":\"17:00\"}", OpenWork.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkTimeActivity.class).putExtra("WorkTimeActivity", gone);
        WorkTimeActivity shift = start(WorkTimeActivity.class, intent);
        // Kept to show below that closing the dialog adds no toast, which means no request was
        // answered.
        int toasts = ShadowToast.shownToastCount();
        click(shift, R.id.work_time_layout);
        dialog(shift.getSupportFragmentManager(), "work_time").getDialog().findViewById(R.id.close).performClick();
        idle();
        // Close removes the dialog fragment itself, not only its window.
        assertNull(shift.getSupportFragmentManager().findFragmentByTag("work_time"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        click(shift, R.id.work_time_layout);
        dialog(shift.getSupportFragmentManager(), "work_time").getDialog().findViewById(R.id.to_work).performClick();
        // The server's refusal text reaches the driver as a toast.
        waitFor(() -> "班次不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress
        // After a refusal the progress is hidden and the screen stays open for another try.
        assertFalse(shift.isFinishing());
    }

    private WorkActivity openShifts() {
        MainActivity main = login();
        // Calls the tab listener directly instead of tapping the bar, to open the user page.
        main.onTabSelected(3);
        row(main.findViewById(R.id.user_list), 2).performClick();
        WorkActivity shifts = next(WorkActivity.class);
        // Returns only once both shifts are listed, so callers can use rows 0 and 1 at once.
        waitFor(() -> shifts.getRecyclerView().getAdapter().getItemCount() == 2);
        return shifts;
    }

    /** Waits until the progress shown for a request is gone. */
    private void loaded() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the clock dialog, taps the button and waits for the success toast. */
    private void clock(WorkTimeActivity shift, int button) {
        // Counting first makes the wait below end on a new toast and not on one left from an
        // earlier step.
        int toasts = ShadowToast.shownToastCount();
        click(shift, R.id.work_time_layout);
        dialog(shift.getSupportFragmentManager(), "work_time").getDialog().findViewById(button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Clocking in and clocking out both end with the same success text.
        assertEquals(shift.getString(R.string.toast_work_to_out_success), ShadowToast.getTextOfLatestToast());
    }
}
