/*
 * Drives the main screen under Robolectric to check the notice tab, where newly assigned tasks are
 * accepted, and the grab tab, where open tasks and task groups are taken, against the test server.
 * The static helpers switch a bottom-bar tab and return its page, read a page's list data, find a
 * row by order number, and find a tab's badge. Loading is asynchronous, so each step polls with
 * waitFor before it asserts. Accepting or grabbing sets the page's TASK_REFRESH argument, and the
 * flag is cleared again once the task tab has reloaded. The last test logs in a second driver over
 * HTTP to take tasks first, then checks the refusal dialogs.
 */
package com.welteren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.adapter.TabPagerAdapter;
import com.welteren.driver.fragment.BaseFragment;
import com.welteren.driver.fragment.GrabFragment;
import com.welteren.driver.fragment.NoticeFragment;
import com.work.api.open.model.client.OpenScheduling;

import org.junit.Test;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

public class NoticeGrabTest extends AppTest {

    /** Selects the bottom-bar tab and returns its page. */
    private static BaseFragment tab(MainActivity main, int index) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(index);
        // Lets queued main-thread work run so the pager has switched pages before the adapter is
        // read.
        idle();
        // The page is fetched from the pager's adapter by the same index given to the bar, so bar
        // positions and pager positions must match.
        return ((TabPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(index);
    }

    @SuppressWarnings("unchecked")
    private static List<OpenScheduling> data(BaseFragment page) {
        // The cast assumes every list on these pages holds OpenScheduling items; getData is the
        // adapter's own list, so size checks see changes as soon as the adapter's data changes.
        return ((BaseQuickAdapter<OpenScheduling, ?>) page.getRecyclerView().getAdapter()).getData();
    }

    private static boolean has(BaseFragment page, String orderNumber) {
        // Calling equals on the argument skips items whose order number is null instead of
        // throwing.
        for (OpenScheduling s : data(page)) if (orderNumber.equals(s.getOrderNumber())) return true;
        return false;
    }

    /** The laid-out row of the task with the order number, or null. */
    private static View row(BaseFragment page, String orderNumber) {
        RecyclerView list = page.getRecyclerView();
        // Counts adapter items rather than attached children, so an empty view the adapter reports
        // as an item is visited as well.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView number = row(list, i).findViewById(R.id.order_number);
            if (number != null && orderNumber.contentEquals(number.getText())) return row(list, i);
        }
        return null;
    }

    /** The tab's badge; with four items the bar takes the library's shifting mode. */
    private static TextView badge(MainActivity main, int index) {
        // The container and badge ids come from the navigation library's R, not the app's.
        View bar = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        return ((ViewGroup) bar).getChildAt(index).findViewById(com.ashokvarma.bottomnavigation.R.id.shifting_bottom_navigation_badge);
    }

    @Test
    public void acceptNewTask() {
        MainActivity main = login();
        // The first count shows right after login.
        TextView badge = badge(main, 1);
        waitFor(() -> shown(badge));
        NoticeFragment notice = (NoticeFragment) tab(main, 1);
        // All three notices must be loaded before the badge text is compared, or the count could
        // still be the first one shown.
        waitFor(() -> data(notice).size() == 3);
        assertEquals("3", badge.getText().toString());
        View row = row(notice, "DD20240014");
        assertEquals(main.getString(R.string.label_btn_get_task), text(row, R.id.btn_r));
        assertEquals(main.getString(R.string.label_btn_no_call), text(row, R.id.contacts_name));

        row.findViewById(R.id.btn_r).performClick();
        // The list and the badge update separately, so both are awaited together: accepting one of
        // three leaves size 2 and badge "2".
        waitFor(() -> data(notice).size() == 2 && "2".contentEquals(badge.getText()));
        assertTrue(shown(badge));
        assertNull(row(notice, "DD20240014"));
        // Accepting flags the notice page so the task tab knows to reload.
        assertTrue(notice.getArguments().getBoolean(MainActivity.TASK_REFRESH));

        // The task tab reloads once and shows the accepted task with the status-8 buttons.
        BaseFragment task = tab(main, 0);
        waitFor(() -> has(task, "DD20240014"));
        View accepted = row(task, "DD20240014");
        assertEquals(main.getString(R.string.label_btn_complete_task), text(accepted, R.id.btn_l));
        assertEquals(main.getString(R.string.label_btn_notice_customer), text(accepted, R.id.btn_c));
        assertEquals(main.getString(R.string.label_btn_editor), text(accepted, R.id.btn_r));
        // Once the task tab has shown the accepted task, the flag is cleared.
        assertFalse(notice.getArguments().getBoolean(MainActivity.TASK_REFRESH));

        // With the last ones accepted the badge hides and the list shows its empty view.
        tab(main, 1);
        row(notice, "DD20240004").findViewById(R.id.btn_r).performClick();
        waitFor(() -> data(notice).size() == 1);
        row(notice, "DD20240005").findViewById(R.id.btn_r).performClick();
        waitFor(() -> data(notice).isEmpty());
        // Advances the main looper one second so any delayed badge change runs before visibility
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown(badge));
        assertNull(row(notice, ""));
        // The recycler's first child holds the empty view, whose first child is the text shown.
        View empty = ((ViewGroup) notice.getRecyclerView().getChildAt(0)).getChildAt(0);
        assertEquals(main.getString(R.string.text_empty), ((TextView) empty).getText().toString());
    }

    @Test
    public void grabOpenTaskAndGroup() {
        MainActivity main = login();
        GrabFragment grab = (GrabFragment) tab(main, 2);
        assertEquals(main.getString(R.string.tab_grab), ((TextView) main.findViewById(R.id.title_title_name)).getText().toString());
        // Open tasks: g1 and g4 alone, and the group G100 once.
        waitFor(() -> data(grab).size() == 3);
        View single = row(grab, "DD20240015").findViewById(R.id.btn_r);
        assertEquals(main.getString(R.string.tab_grab), ((TextView) single).getText().toString());

        // A double tap sends one request: a second grab would be refused with a dialog.
        tap(single);
        tap(single);
        assertEquals(main.getString(R.string.text_grab_success), text(dialog(grab.getChildFragmentManager(), "grab_success").getView(), R.id.content));
        waitFor(() -> data(grab).size() == 2);
        assertNull(grab.getChildFragmentManager().findFragmentByTag("grab_fail"));

        // A group is listed and grabbed as one.
        View group = row(grab, "DD20240012").findViewById(R.id.btn_r);
        // A group row carries a different button label from a single task's.
        assertEquals(main.getString(R.string.label_grab_btn), ((TextView) group).getText().toString());
        group.performClick();
        DialogFragment groupDialog = dialog(grab.getChildFragmentManager(), "grab_group");
        // The group dialog lists both tasks of the group before confirming.
        assertEquals(2, ((RecyclerView) groupDialog.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        groupDialog.getView().findViewById(R.id.confirm).performClick();
        // getDialog becomes null once the dialog fragment is dismissed, so this waits for both the
        // list shrinking to 1 and the dialog closing.
        waitFor(() -> data(grab).size() == 1 && groupDialog.getDialog() == null);

        // The task tab reloads and shows today's grabbed task as the driver's.
        BaseFragment task = tab(main, 0);
        waitFor(() -> has(task, "DD20240015"));
        assertEquals(main.getString(R.string.label_btn_complete_task), text(row(task, "DD20240015"), R.id.btn_l));
        assertFalse(grab.getArguments().getBoolean(MainActivity.TASK_REFRESH));
    }

    @Test
    public void takenTaskIsRefused() throws IOException {
        MainActivity main = login();
        GrabFragment grab = (GrabFragment) tab(main, 2);
        waitFor(() -> data(grab).size() == 3);
        // Another driver takes g1 and the group while this list shows them.
        String token = post("appLogin", "{\"phone\":\"13800000002\",\"code\":\"" + sms("13800000002") + "\"}", "").replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        // Grabs made with the second driver's token, so this driver's list still shows them as
        // open.
        post("grabScheduling", "{\"schedulingId\":\"g1\"}", token);
        post("grabScheduling", "{\"schedulingId\":\"g2\"}", token);

        // The list was not reloaded, so the taken task's row is still there and its grab reaches
        // the server.
        row(grab, "DD20240011").findViewById(R.id.btn_r).performClick();
        assertEquals("该任务已被抢走，请选择其他任务", text(dialog(grab.getChildFragmentManager(), "grab_fail").getView(), R.id.content));

        // The emptied group says so and the list reloads.
        row(grab, "DD20240012").findViewById(R.id.btn_r).performClick();
        assertEquals(main.getString(R.string.text_grab_group_size), text(dialog(grab.getChildFragmentManager(), "grab_success").getView(), R.id.content));
        waitFor(() -> data(grab).size() == 1);
        assertNull(grab.getChildFragmentManager().findFragmentByTag("grab_group"));
    }

    /**
     * Sends the code request, then reads the code the test server recorded for that phone.
     */
    private String sms(String phone) throws IOException {
        post("getSmsCode", "{\"phone\":\"" + phone + "\"}", "");
        return server.lastSmsCode(phone);
    }
}
