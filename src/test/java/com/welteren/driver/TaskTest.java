/*
 * Tests the task tab of the main screen against the test server: the day tabs, pull-to-refresh,
 * the calendar, the broadcast ticker, a task's path through its statuses, contact links in the
 * driver message, navigation, calls and the back key. Static helpers find the TaskFragment, read
 * its adapter data, and bind one task's row into a fresh view holder so it can be checked without
 * scrolling. Other helpers read and answer the latest list dialog or the "confirm" dialog
 * fragment. Most steps change data on the server, so each one polls until the reloaded list shows
 * the expected ids or status.
 */
package com.welteren.driver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.adapter.SchedulingTaskAdapter;
import com.welteren.driver.dialog.CalendarDialog;
import com.welteren.driver.fragment.TaskFragment;
import com.work.api.open.model.client.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TaskTest extends AppTest {

    static TaskFragment tasks(MainActivity main) {
        // Takes the first TaskFragment among the activity's fragments; get throws if there is
        // none.
        return (TaskFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TaskFragment).findFirst().get();
    }

    static List<OpenScheduling> data(TaskFragment f) {
        return ((SchedulingTaskAdapter) f.getRecyclerView().getAdapter()).getData();
    }

    static String ids(TaskFragment f) {
        // Joining the ids with spaces lets one string compare check both the content and the order
        // of the list.
        return data(f).stream().map(OpenScheduling::getId).collect(Collectors.joining(" "));
    }

    static OpenScheduling task(TaskFragment f, String id) {
        return data(f).stream().filter(s -> s.getId().equals(id)).findFirst().orElse(null);
    }

    /** The task's row, bound as the list binds it. */
    static View row(TaskFragment f, String id) {
        SchedulingTaskAdapter a = (SchedulingTaskAdapter) f.getRecyclerView().getAdapter();
        BaseViewHolder h = a.createViewHolder(f.getRecyclerView(), 0);
        // Adapter positions run one ahead of the data list, so data index i is bound at i + 1; a
        // missing task gives indexOf -1 and binds position 0.
        a.bindViewHolder(h, data(f).indexOf(task(f, id)) + 1);
        return h.itemView;
    }

    /** Answers the confirmation on show and returns its text. */
    private String confirm(MainActivity main, boolean ok) {
        View dialog = dialog(main.getSupportFragmentManager(), "confirm").getView();
        String content = text(dialog, R.id.content);
        // ok presses confirm, otherwise cancel; idling then lets the dialog's result run before
        // the text is returned.
        dialog.findViewById(ok ? R.id.confirm : R.id.cancel).performClick();
        idle();
        return content;
    }

    /** The items of the list dialog on show, joined by "|". */
    static String items() {
        return String.join("|", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    static String labels(int... ids) {
        return Arrays.stream(ids).mapToObj(id -> RuntimeEnvironment.getApplication().getString(id)).collect(Collectors.joining("|"));
    }

    static void pick(int index) {
        // Clicks by position in the latest AlertDialog, so indexes follow the order the items were
        // added.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    static String mmdd(int plusDays) {
        LocalDate d = LocalDate.now().plusDays(plusDays);
        // Zero-pads month and day, so three days after Jan 30 gives "02-02".
        return String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth());
    }

    /** Taps the link of the driver message that covers the text. */
    static void tapLink(View row, String text) {
        TextView remark = row.findViewById(R.id.remark);
        Spanned s = (Spanned) remark.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            // Only spans whose covered text matches exactly are clicked, and every such span is
            // clicked.
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(text)) span.onClick(remark);
        }
        idle();
    }

    private void totals(MainActivity main, TaskFragment f, String count, String amount) {
        // The total loads asynchronously, so it is awaited; the amount is read as soon as the
        // count matches.
        waitFor(() -> text(f.getView(), R.id.task_total).equals(main.getString(R.string.label_scheduling_task_total, count)));
        assertEquals(main.getString(R.string.label_scheduling_in_total, amount), text(f.getView(), R.id.in_total));
    }

    @Test
    public void tasksOfTheDayByTabPullAndCalendar() {
        MainActivity main = login();
        TaskFragment f = tasks(main);
        TabLayout tabs = f.getView().findViewById(R.id.tab_layout);
        // Tab 4 shows today plus 3 days and tab 1 shows today, so tab i shows today plus i − 1
        // days.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(main.getString(R.string.today), text(tabs.getTabAt(1).getCustomView(), R.id.tab_week));
        assertEquals(mmdd(3), text(tabs.getTabAt(4).getCustomView(), R.id.tab_day));
        // Today: the driver's tasks of status 8, 16, 32 and 64 (not s11, not yet accepted), by start time.
        waitFor(() -> ids(f).equals("s8 s1 s2 s3"));
        totals(main, f, "4", "400.00");
        assertEquals("宝安国际机场T3", text(row(f, "s1"), R.id.start_point));

        tabs.getTabAt(2).select();
        // Selecting a tab clears the list at once, before the new day loads.
        assertTrue(data(f).isEmpty());
        waitFor(() -> ids(f).equals("s6"));
        totals(main, f, "1", "70.00");

        // Pulling the list down clears it and loads the day again.
        long t = SystemClock.uptimeMillis();
        for (int e : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A synthetic drag at x 10 from y 10 down to y 600, with all three events given the
            // same timestamps.
            f.getPullToRefreshBase().dispatchTouchEvent(MotionEvent.obtain(t, t, e, 10, e == MotionEvent.ACTION_DOWN ? 10 : 600, 0));
        }
        assertTrue(data(f).isEmpty());
        waitFor(() -> ids(f).equals("s6"));

        // Yesterday from the calendar: the tabs are rebuilt around it.
        f.getView().findViewById(R.id.select_date).performClick();
        idle();
        CalendarDialog calendar = (CalendarDialog) f.getChildFragmentManager().findFragmentByTag("calendar");
        pickDay(calendar, LocalDate.now().minusDays(1));
        assertFalse(calendar.isShow());
        waitFor(() -> ids(f).equals("s7"));
        // With yesterday in tab 1, today now sits in tab 2.
        assertEquals(main.getString(R.string.today), text(tabs.getTabAt(2).getCustomView(), R.id.tab_week));
        totals(main, f, "1", "150.00");
        // A completed task: done with its mileage, no buttons, numbers masked.
        View row = row(f, "s7");
        assertEquals(View.VISIBLE, row.findViewById(R.id.already_task).getVisibility());
        assertEquals(main.getString(R.string.text_mileage, "35.6"), text(row, R.id.mileage));
        assertEquals(View.GONE, row.findViewById(R.id.btn_l).getVisibility());
        // The passenger's number is shown with its middle digits masked.
        assertEquals("乘客 139****5678", text(row, R.id.remark));
    }

    @Test
    public void broadcastTickerOpensAndCloses() {
        View page = tasks(login()).getView();
        View bar = page.findViewById(R.id.broadcast_view);
        TextSwitcher ticker = page.findViewById(R.id.broadcast_text);
        // The broadcast shown is read from the switcher's tag: Robolectric's ViewAnimator does not swap its views.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        // Each valid one in turn, 5 s apart (the expired one never shows); the close button stops it.
        String[] seen = new String[4];
        for (int i = 0; i < 4; i++) {
            seen[i] = Html.fromHtml(((OpenBroadcast) ticker.getTag()).getHtmlContent()).toString();
            // At i = 1 the bar is tapped, which opens the broadcast shown then; at i = 2 the close
            // button stops the rotation.
            if (i == 1) bar.performClick();
            if (i == 2) page.findViewById(R.id.broadcast_delete).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // The two valid broadcasts alternate, so seen[2] repeats seen[0]; after closing, the tag
        // stays put, so seen[3] repeats seen[2].
        assertEquals("[安全提示：雨天路滑，请减速慢行, 本月优秀司机评选开始啦, 安全提示：雨天路滑，请减速慢行, 安全提示：雨天路滑，请减速慢行]", Arrays.toString(seen));
        assertEquals(View.GONE, bar.getVisibility());
        // The web screen gets the tapped broadcast's title and its file URL on the test server.
        Intent web = started();
        assertEquals("com.welteren.driver.activity.WebActivity", web.getComponent().getClassName());
        assertEquals("本月优秀司机评选开始啦", web.getStringExtra("title"));
        assertEquals(server.getUrl() + "files/notice.html", web.getStringExtra("WebActivity"));
    }

    private void waitStatus(TaskFragment f, int status, int started) {
        // Matches status and started together, since one step changes only started (32, 0 to 32,
        // 1).
        waitFor(() -> task(f, "s1") != null && task(f, "s1").getSchedulingStatus() == status && task(f, "s1").getStarted() == started);
    }

    @Test
    public void stagesOfATask() {
        MainActivity main = login();
        TaskFragment f = tasks(main);
        waitStatus(f, 8, 0);
        // A cancelled confirmation sends nothing.
        row(f, "s1").findViewById(R.id.btn_l).performClick();
        assertEquals(main.getString(R.string.text_confirm_complete_task), confirm(main, false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Keeping the old list lets the wait detect the new list object that the refresh installs.
        List<OpenScheduling> before = data(f);
        f.doPullRefreshing();
        waitFor(() -> data(f) != before && !data(f).isEmpty());
        // Status 8 is unchanged, so the cancelled confirmation reached no server.
        assertEquals(8, task(f, "s1").getSchedulingStatus());

        row(f, "s1").findViewById(R.id.btn_c).performClick();
        assertEquals(main.getString(R.string.text_confirm_notice_customer), confirm(main, true));
        waitStatus(f, 32, 0);
        View row = row(f, "s1");
        assertEquals(main.getString(R.string.label_btn_started_point), text(row, R.id.btn_c));
        row.findViewById(R.id.mobile_notice).performClick();
        // Before travel starts, the menu offers start travel, arrival and call.
        assertEquals(labels(R.string.label_btn_start_travel, R.string.label_btn_started_point, R.string.label_btn_call_phone), items());
        pick(0);
        assertEquals(main.getString(R.string.text_confirm_start_travel), confirm(main, true));
        // Starting travel sets started to 1 and keeps status 32, and its menu entry then
        // disappears.
        waitStatus(f, 32, 1);
        row(f, "s1").findViewById(R.id.mobile_notice).performClick();
        assertEquals(labels(R.string.label_btn_started_point, R.string.label_btn_call_phone), items());
        pick(0);
        assertEquals(main.getString(R.string.text_confirm_start_point), confirm(main, true));
        waitStatus(f, 16, 1);
        row = row(f, "s1");
        // At status 16 the middle button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btn_c).getVisibility());
        row.findViewById(R.id.btn_l).performClick();
        confirm(main, true);
        waitStatus(f, 64, 1);
        row = row(f, "s1");
        assertEquals(View.VISIBLE, row.findViewById(R.id.already_task).getVisibility());
        // Completing with no distance shows a mileage of 0.
        assertEquals(main.getString(R.string.text_mileage, "0"), text(row, R.id.mileage));
    }

    @Test
    public void noticeContactsFromDriverMessage() {
        MainActivity main = login();
        TaskFragment f = tasks(main);
        waitFor(() -> task(f, "s1") != null);
        View row = row(f, "s1");
        tapLink(row, "13698765432");
        assertEquals(labels(R.string.label_btn_notice_customer, R.string.label_btn_started_point, R.string.label_btn_call_phone), items());
        pick(0);
        int toasts = ShadowToast.shownToastCount();
        confirm(main, false);
        // Cancelling leaves the toast count unchanged, so nothing was sent.
        assertEquals(toasts, ShadowToast.shownToastCount());
        tapLink(row, "13698765432");
        pick(0);
        assertEquals(main.getString(R.string.text_confirm_notice_customer), confirm(main, true));
        waitFor(() -> "已通知 13698765432".equals(ShadowToast.getTextOfLatestToast()));

        // The hint after the message notifies every contact of the task.
        tapLink(row, main.getString(R.string.label_task_click_notice));
        // The hint's menu has no call entry, only notify and arrival.
        assertEquals(labels(R.string.label_btn_notice_customer, R.string.label_btn_started_point), items());
        pick(1);
        assertEquals(main.getString(R.string.text_confirm_start_point), confirm(main, true));
        // The toast names every contact of the task, joined with "、".
        waitFor(() -> "已通知 13912345678、13698765432".equals(ShadowToast.getTextOfLatestToast()));

        // A number that is not a mobile number does nothing.
        ((TabLayout) f.getView().findViewById(R.id.tab_layout)).getTabAt(3).select();
        waitFor(() -> ids(f).equals("s12"));
        Object last = ShadowAlertDialog.getLatestAlertDialog();
        tapLink(row(f, "s12"), "075583216688");
        // The same dialog object and no started activity show that the tap did nothing.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(started());
    }

    @Test
    public void navigateToAStop() {
        MainActivity main = login();
        TaskFragment f = tasks(main);
        waitFor(() -> task(f, "s2") != null);
        row(f, "s1").findViewById(R.id.nav).performClick();
        assertEquals(main.getString(R.string.label_task_nav_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The stops are listed in route order, from the start point to the end.
        assertEquals("宝安国际机场T3|深圳湾口岸|海岸城|南山科技园", items());
        pick(3);
        Intent map = started();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // A named stop is sent as a geo query with 0,0 and the URL-encoded name.
        assertEquals("geo:0,0?q=" + android.net.Uri.encode("南山科技园"), map.getDataString());
        // A way point goes by its coordinates.
        row(f, "s1").findViewById(R.id.nav).performClick();
        pick(1);
        assertEquals("geo:22.5035,113.9460?q=22.5035,113.9460", started().getDataString());
        // With no map app installed a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(f, "s2").findViewById(R.id.nav).performClick();
        pick(0);
        assertEquals(main.getString(R.string.toast_no_maps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callContactOrDispatcher() {
        MainActivity main = login();
        TaskFragment f = tasks(main);
        waitFor(() -> task(f, "s2") != null);
        // s1 has a short number: the driver chooses the number.
        row(f, "s1").findViewById(R.id.mobile_notice).performClick();
        // The fourth menu entry leads to the short-number choice checked next.
        pick(3);
        assertEquals(main.getString(R.string.text_short_phone_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The short number is listed first, then the contact's mobile number.
        assertEquals(main.getString(R.string.text_short_phone, "6678") + "|13912345678", items());
        pick(0);
        assertEquals("tel:6678", started().getDataString());
        // s2 has none: its contact is dialled at once.
        View row = row(f, "s2");
        row.findViewById(R.id.mobile_notice).performClick();
        pick(0);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911112222", dial.getDataString());
        // The create_phone view dials a different number from the contact's, with no menu in
        // between.
        row.findViewById(R.id.create_phone).performClick();
        assertEquals("tel:13700000003", started().getDataString());
    }

    @Test
    public void backKeyAndTabReturn() {
        MainActivity main = login();
        TaskFragment f = tasks(main);
        waitFor(() -> data(f).size() == 4);
        List<OpenScheduling> shown = data(f);
        // Back first closes the calendar.
        f.getView().findViewById(R.id.select_date).performClick();
        idle();
        CalendarDialog calendar = (CalendarDialog) f.getChildFragmentManager().findFragmentByTag("calendar");
        main.onBackPressed();
        idle();
        // The first back closes only the calendar; the activity stays open.
        assertFalse(calendar.isShow() || main.isFinishing());
        // From another tab back returns to the task tab, which reloads only when a tab flagged it.
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        idle();
        main.onBackPressed();
        idle();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertSame(shown, data(f));
        assertEquals(4, shown.size());
        // On the task tab a second back within 2 s leaves.
        main.onBackPressed();
        // One back on the task tab does not finish the activity; a second one right after does.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
