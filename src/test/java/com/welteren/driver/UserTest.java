/*
 * Robolectric tests of the user tab of MainActivity and the screens reached from it: account
 * refresh and logout, the language switch, the update offer, the scheduling report, and the refuel
 * web page. userTab, userPage and row find the tab, the fragment and a menu row by their content,
 * not by fixed positions, so reordering the menu does not break the tests. report, text and pick
 * drive the report's calendar dialog and read its header. comeOn and czb open ComeOnActivity with
 * location denied and call its page interface as the page's script would. The expected names,
 * versions, counts and sums come from the test server's answers.
 */
package com.welteren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.pelrono.db.GreenDao;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;
import com.welteren.driver.activity.ComeOnActivity;
import com.welteren.driver.activity.LoginActivity;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.activity.SchedulingReportActivity;
import com.welteren.driver.adapter.UserAdapter;
import com.welteren.driver.dialog.CalendarDialog;
import com.welteren.driver.fragment.UserFragment;
import com.welteren.driver.model.UserApi;
import com.work.api.open.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Locale;

/** The user tab: account and logout, language, update, scheduling report, refuel page. */
public class UserTest extends AppTest {

    /** The tab index of the user page, found by its class. */
    private static int userTab(MainActivity main) {
        // Steps through the pages in order and returns the index of the first one whose item is a
        // UserFragment; if it is the fourth page, the result is 3.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        int i = 0;
        while (!(pages.getItem(i) instanceof UserFragment)) i++;
        return i;
    }

    private static UserFragment userPage(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(userTab(main));
        // Lets the tab change run, so the selected fragment is attached before it is looked up
        // below.
        idle();
        // getFragments lists only attached fragments; get() throws NoSuchElementException when no
        // UserFragment is among them.
        return (UserFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserFragment).findFirst().get();
    }

    /** The menu row with the title (the logout footer for 0), scrolled into view. */
    private static View row(UserFragment page, int title) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.user_list);
        UserAdapter menu = (UserAdapter) list.getAdapter();
        // Titles are string resource ids compared as ints. No resource id is 0, so for 0 the loop
        // runs to getData().size(), the position just after the items, where the logout footer
        // sits.
        int i = 0;
        while (i < menu.getData().size() && menu.getData().get(i).getTitle() != title) i++;
        return row(list, i);
    }

    @Test
    public void accountAndLogout() {
        // Logged in without opening the main screen, so that only the page below refreshes the stored user.
        signIn();
        // The stored name is changed first, so the assertions below prove the name came from the
        // server and not from the earlier sign-in.
        UserDao users = GreenDao.getSession().getUserDao();
        User stored = users.queryBuilder().list().get(0);
        stored.setUserName("旧名");
        users.update(stored);
        UserFragment page = userPage(start(MainActivity.class));
        // updateToken answers with the server's record, which replaces the stored one and is shown.
        waitFor(() -> "张伟".contentEquals(((TextView) page.findViewById(R.id.nickname)).getText()));
        // unique() expects at most one row, so the server's record must replace the stored user
        // rather than be added beside it.
        assertEquals("张伟", users.queryBuilder().unique().getUserName());
        assertEquals("鹏程汽车服务有限公司", ((TextView) page.findViewById(R.id.company)).getText().toString());

        while (started() != null) ;
        row(page, 0).findViewById(R.id.logout).performClick();
        // Cancel must close the dialog and leave the stored user and the screen as they were.
        dialog(page.getChildFragmentManager(), "logout_app").getView().findViewById(R.id.cancel).performClick();
        assertFalse(shown(page.getChildFragmentManager(), "logout_app"));
        assertEquals(1, users.count());
        assertNull(started());

        row(page, 0).findViewById(R.id.logout).performClick();
        // Confirm deletes every stored user, clears the token sent with API calls, and opens the
        // login screen.
        dialog(page.getChildFragmentManager(), "logout_app").getView().findViewById(R.id.confirm).performClick();
        assertEquals(0, users.count());
        assertNull(((UserApi) ApiClient.getApiConfig().getParamObj()).getToken());
        next(LoginActivity.class);
    }

    @Test
    public void switchToThai() {
        MainActivity main = login();
        // The Chinese label is read before the switch, to prove later that the text really
        // changed.
        String chinese = main.getString(R.string.label_scheduling_report);
        row(userPage(main), R.string.label_language).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The first choice is simplified Chinese, so item 1 is the next language, checked below as
        // "th".
        assertEquals("简体中文", picker.getListView().getAdapter().getItem(0));
        shadowOf(picker).clickOnItem(1);
        // Switching the language opens a fresh MainActivity, and the rest of the test reads from
        // that one.
        MainActivity thai = next(MainActivity.class);
        Configuration th = new Configuration();
        th.setLocale(new Locale("th", "TH"));
        // The expected text is read from the app's own Thai resources through a Thai
        // configuration, not written as a literal.
        String expected = RuntimeEnvironment.getApplication().createConfigurationContext(th).getString(R.string.label_scheduling_report);
        // Guards the last check: if the Thai string equalled the Chinese one, the row text would
        // match without any switch.
        assertFalse(expected.equals(chinese));
        assertEquals(expected, ((TextView) row(userPage(thai), R.string.label_scheduling_report).findViewById(R.id.title)).getText().toString());
        // The language is also stored in the parameters sent with each API request.
        assertEquals("th", ((UserApi) ApiClient.getApiConfig().getParamObj()).getLang());
    }

    @Test
    public void updateOfferedAtStartAndFromMenu() {
        MainActivity main = login();
        FragmentManager fm = main.getSupportFragmentManager();
        // Logging in checks for an update and shows the "update_app" dialog with the server's
        // version.
        assertEquals("V2.0.0", text(dialog(fm, "update_app").getView(), R.id.title));
        dialog(fm, "update_app").getView().findViewById(R.id.update).performClick();
        // The download is handed to whatever views the apk URL on the test server.
        Intent download = started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getUrl() + "files/driver-2.0.0.apk", download.getDataString());
        assertFalse(shown(fm, "update_app"));

        UserFragment page = userPage(main);
        row(page, R.string.label_current_version).performClick();
        // The menu row offers the same dialog again while the installed version is older.
        dialog(fm, "update_app").getView().findViewById(R.id.close).performClick();

        // With the server's version installed, the same item only says so.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).setLongVersionCode(2);
        row(page, R.string.label_current_version).performClick();
        waitFor(() -> main.getString(R.string.toast_app_version_up).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(fm, "update_app"));
    }

    /** The report opened from the user page, its first page loaded. */
    private SchedulingReportActivity report() {
        // Opens the report from the user page and waits until its header shows a task count, which
        // means the first page has loaded.
        row(userPage(login()), R.string.label_scheduling_report).performClick();
        SchedulingReportActivity report = next(SchedulingReportActivity.class);
        waitFor(() -> text(report, R.id.complete_task).length() > 0);
        // The date area in the list header opens the "calendar" dialog that pick works on.
        report.getRecyclerView().findViewById(R.id.date_layout).performClick();
        idle();
        return report;
    }

    private static String text(SchedulingReportActivity report, int id) {
        // Lays out the list first, so the header's views reflect the latest data before they are
        // searched.
        layout(report.getRecyclerView());
        // The header is hidden while the list shows its empty view (between a reset and the answer).
        TextView view = report.getRecyclerView().findViewById(id);
        // An empty string instead of null lets waitFor conditions keep waiting while the header is
        // hidden.
        return view == null ? "" : view.getText().toString();
    }

    /** Taps the day in the open calendar, or else ✓ for null. */
    private static CalendarDialog pick(SchedulingReportActivity report, LocalDate day) {
        // Assumes the calendar is open; otherwise the lookup gives null and the next call fails.
        CalendarDialog calendar = (CalendarDialog) report.getSupportFragmentManager().findFragmentByTag("calendar");
        if (day != null) {
            pickDay(calendar, day);
            return calendar;
        }
        calendar.findViewById(R.id.checked).performClick();
        // Runs the work queued by ✓ (toasts, dismissal, the new request) before the caller checks
        // the result.
        idle();
        return calendar;
    }

    @Test
    public void reportOfPickedRangePagedByPullUp() {
        SchedulingReportActivity report = report();
        LocalDate today = LocalDate.now();
        // First tap sets the start, second the end. The returned dialog's isShow() is false once ✓
        // accepts the range.
        pick(report, today.minusDays(40));
        pick(report, today);
        assertFalse(pick(report, null).isShow());
        // 18 tasks 40 days ago and three in the last days: a page of 20, then the last one.
        waitFor(() -> report.getAdapter().getData().size() == 20 && "21".equals(text(report, R.id.complete_task)));
        // The header shows the range's start as an ISO date, the same form LocalDate.toString
        // gives.
        assertEquals(today.minusDays(40).toString(), text(report, R.id.s_date));
        assertEquals("610.00", text(report, R.id.total_income));
        // Scrolling far past the end reaches the last row, which asks for the next page.
        report.getRecyclerView().scrollBy(0, 100000);
        waitFor(() -> report.getAdapter().getData().size() == 21);
        // Index 20 is the only item of the second page, the task that starts today.
        assertEquals(today.toString(), report.getAdapter().getData().get(20).getStartDate());
    }

    @Test
    public void reportRangeNeedsBothEndsInEitherOrder() {
        SchedulingReportActivity report = report();
        // Kept to show that a refused range leaves the header as it was.
        String start = text(report, R.id.s_date);
        pick(report, null);
        // ✓ with no day picked is refused with the start-date toast.
        assertEquals(report.getString(R.string.toast_select_s_date_empty), ShadowToast.getTextOfLatestToast());
        LocalDate today = LocalDate.now();
        pick(report, today);
        // With one end only, ✓ keeps the calendar open and shows the end-date toast.
        assertTrue(pick(report, null).isShow());
        assertEquals(report.getString(R.string.toast_select_e_date_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(start, text(report, R.id.s_date));

        // The second day is earlier than the first; the range is still accepted, with the earlier
        // day as the start and today as the end.
        pick(report, today.minusDays(3));
        assertFalse(pick(report, null).isShow());
        waitFor(() -> report.getAdapter().getData().size() == 3 && "430.00".equals(text(report, R.id.total_income)));
        assertEquals(today.minusDays(3).toString(), text(report, R.id.s_date));
        assertEquals(today.toString(), text(report, R.id.e_date));
    }

    /** Whether the bottom bar shows the dot of the user tab. */
    private static boolean tabDot(MainActivity main) {
        // Runs main-looper work due within the next second, so a pending show or hide of the badge
        // has taken effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tab views sit in the item container in tab order, so the user tab's index from the pager
        // also picks its view here.
        ViewGroup tab = (ViewGroup) ((ViewGroup) main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)).getChildAt(userTab(main));
        View dot = tab.findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_badge);
        // The badge has one id in fixed mode and another in shifting mode; whichever exists is
        // checked.
        return (dot != null ? dot : tab.findViewById(com.ashokvarma.bottomnavigation.R.id.shifting_bottom_navigation_badge)).getVisibility() == View.VISIBLE;
    }

    /** ComeOnActivity opened from the user page, the location permission denied by the driver. */
    private ComeOnActivity comeOn(UserFragment page) {
        row(page, R.string.label_come_on).performClick();
        ComeOnActivity come = next(ComeOnActivity.class);
        ShadowActivity.PermissionsRequest ask = shadowOf(come).getLastRequestedPermission();
        // Answers the page's location request with a denial of both permissions, as if the driver
        // refused.
        come.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        while (started() != null) ;
        return come;
    }

    private static ComeOnActivity.CustomNavigationJsObject czb(WebView web) {
        // The object the activity added to the WebView under the name "czb"; calling it stands in
        // for the page's script.
        return (ComeOnActivity.CustomNavigationJsObject) shadowOf(web).getJavascriptInterface("czb");
    }

    @Test
    public void refuelPageNavigatesAndPays() {
        MainActivity main = login();
        UserFragment page = userPage(main);
        // Before the first visit, both the menu row's remind mark and the tab badge are shown.
        assertEquals(View.VISIBLE, row(page, R.string.label_come_on).findViewById(R.id.remind).getVisibility());
        assertTrue(tabDot(main));
        while (started() != null) ;

        ComeOnActivity come = comeOn(page);
        assertEquals(View.GONE, row(page, R.string.label_come_on).findViewById(R.id.remind).getVisibility());
        // Resuming the main screen makes it refresh the tab badge, which is then gone after the
        // visit.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertFalse(tabDot(main));
        WebView web = find(come.getWindow().getDecorView(), WebView.class);
        assertEquals("https://open.czb365.com/redirection/todo?platformType=YOUR_PLATFORM_TYPE&platformCode=" + PHONE, shadowOf(web).getLastLoadedUrl());

        // The last two arguments are the destination; the map intent below starts with them,
        // "geo:22.54,114.05".
        czb(web).startNavigate("22.50", "113.90", "22.54", "114.05");
        DialogFragment ask = dialog(come.getSupportFragmentManager(), "nav_come_on");
        assertEquals(come.getString(R.string.text_come_on_nav_dialog), text(ask.getView(), R.id.content));
        ask.getView().findViewById(R.id.confirm).performClick();
        Intent map = started();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The message argument prints the actual URI if the check fails.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:22.54,114.05"));

        // A weixin: link is taken over by the app (true) and handed to the system as a view intent
        // with the same URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("weixin://wap/pay?prepayid=wx1", started().getDataString());
    }

    @Test
    public void refuelNavigateWithoutDestinationAndNoPayApp() {
        ComeOnActivity come = comeOn(userPage(login()));
        WebView web = find(come.getWindow().getDecorView(), WebView.class);
        // With an empty destination, only an error dialog with a single confirm button appears,
        // and confirming starts nothing.
        czb(web).startNavigate("22.50", "113.90", "", "");
        DialogFragment info = dialog(come.getSupportFragmentManager(), "nav_come_on_error");
        assertEquals(come.getString(R.string.text_come_on_nav_dialog_error), text(info.getView(), R.id.content));
        assertEquals(View.GONE, info.getView().findViewById(R.id.cancel).getVisibility());
        info.getView().findViewById(R.id.confirm).performClick();
        assertNull(started());

        // Pages get the location only while the driver grants it to the app, never kept.
        boolean[] answer = new boolean[2];
        // Records the allow and retain answers the client gives the page.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> { answer[0] = allow; answer[1] = retain; };
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com/", callback);
        assertFalse(answer[0] || answer[1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ComeOnActivity.PERMISSIONS);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com/", callback);
        assertTrue(answer[0] && !answer[1]);

        // From here, a started intent that no installed activity resolves throws
        // ActivityNotFoundException, as on a device without the pay app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1");
        // A payment link with no app to open it ends in the pay-error toast instead of a crash.
        assertEquals(come.getString(R.string.toast_come_on_pay_error), ShadowToast.getTextOfLatestToast());
    }
}
