package com.welteren.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.welteren.driver.activity.LoginActivity;
import com.welteren.driver.activity.MainActivity;
import com.work.api.open.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;

/** Starts the server replacement for each test and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800000001";
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        ApiClient.getApiConfig().setHost(server.getUrl());
    }

    @After
    public void stopServer() {
        // Calls still on their way end here, so that no answer reaches the next test.
        while (!quiet()) sleep();
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds with no call of the app on its way, so that
     * the answers of calls made in parallel are all in, whatever order they arrive in.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean() && quiet()) {
                idle();
                if (condition.getAsBoolean()) return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            sleep();
        }
    }

    /** Whether none of the app's threads (calls, uploads, searches) runs, twice in a row. */
    private static boolean quiet() {
        for (int i = 0; i < 2; i++) {
            if (i > 0) sleep();
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey() != Thread.currentThread() && t.getKey().getState() == Thread.State.RUNNABLE
                        && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.work.")
                        || f.getClassName().startsWith("com.welteren.") || f.getClassName().startsWith("stub."))) return false;
            }
        }
        return true;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).create();
        // As on Android, a screen that finishes while it is created is neither started nor resumed.
        if (screen.get().isFinishing()) return screen.destroy().get();
        return screen.start().postCreate(null).resume().visible().topActivityResumed(true).get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next screen the app started, permission requests (such as the log-in screen's) aside. */
    protected static Intent started() {
        Intent intent;
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /**
     * The next activity the app started (waited for while the network answers arrive), which must be of the
     * given class, started as Android would.
     */
    protected <T extends Activity> T next(Class<T> type) {
        Intent[] intent = {started()};
        if (intent[0] == null) waitFor(() -> intent[0] != null || (intent[0] = started()) != null);
        assertTrue("started " + intent[0], intent[0].getComponent() != null && intent[0].getComponent().getClassName().equals(type.getName()));
        return start(type, intent[0]);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void back(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A finger tap, which a disabled view ignores. */
    protected static void tap(View view) {
        if (view.isEnabled()) view.performClick();
        idle();
    }

    /** Taps the clickable text under the view that reads the text; whether there was one. */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Whether the dialog fragment with the tag shows, once the pending work has run. */
    protected static boolean shown(FragmentManager fm, String tag) {
        idle();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    /** The dialog fragment with the tag, waited for until it shows. */
    protected DialogFragment dialog(FragmentManager fm, String tag) {
        waitFor(() -> shown(fm, tag));
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    /** Lays the view out on a 1080x1920 screen, as the next frame would. */
    protected static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** The view of the list's item at the adapter position, scrolled into view and laid out. */
    protected static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        recycler.scrollToPosition(position);
        return layout(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of the class under the root, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the day in the calendar dialog, in its month bound as the calendar's list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pickDay(DialogFragment calendar, LocalDate day) {
        DayPickerView picker = calendar.getDialog().findViewById(R.id.day_picker);
        SimpleMonthAdapter months = picker.getSimpleAdapter();
        RecyclerView.Adapter adapter = months;
        RecyclerView.ViewHolder month = adapter.createViewHolder(picker, 0);
        adapter.bindViewHolder(month, day.getYear() * 12 + day.getMonthValue() - 1 - months.getItemYear(0) * 12 - months.getItemMonth(0));
        assertTrue("no day " + day, tap(month.itemView, String.valueOf(day.getDayOfMonth())));
        idle();
    }

    /** Taps the days in the calendar opened from the list's date row and confirms them. */
    protected void pickRange(FragmentActivity list, LocalDate... days) {
        click(list, R.id.date_layout);
        DialogFragment calendar = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("calendar");
        for (LocalDate day : days) pickDay(calendar, day);
        calendar.getDialog().findViewById(R.id.checked).performClick();
        idle();
    }

    /** Puts an image into the Pictures folder and picks it in the gallery of the form's photo tile. */
    protected static File pickPhoto(Activity form, String name) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        row(form.findViewById(R.id.other_recycler_view), 0).performClick();
        AlertDialog gallery = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] names = shadowOf(gallery).getItems();
        int i = 0;
        while (!names[i].toString().equals(name)) i++;
        shadowOf(gallery).clickOnItem(i);
        gallery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return file;
    }

    /** Posts the request straight to the server's API, as another client would, and returns the answer. */
    protected String post(String method, String request, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "api/" + method).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"common\":{\"token\":\"" + token + "\"},\"request\":" + request + "}").getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs the seeded driver in through the login screen, which then closes. */
    protected void signIn() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, PHONE);
        click(login, R.id.send);
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        type(login, R.id.sms_code, server.lastSmsCode(PHONE));
        click(login, R.id.submit);
        waitFor(login::isFinishing);
    }

    /** Logs the seeded driver in through the login screen and returns the main screen it opens. */
    protected MainActivity login() {
        signIn();
        MainActivity main = next(MainActivity.class);
        waitFor(() -> !main.isFinishing());
        return main;
    }
}
