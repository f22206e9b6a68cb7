/*
 * Tests the login screen and the app's start without a user: sending an SMS code and its
 * countdown, logging in with the code the test server issued, a wrong code, an empty phone, and
 * the links to terms, privacy and the service phone. A successful login stores the user through
 * the GreenDao session and opens the main screen. The phone is read back on the next login screen.
 */
package com.welteren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelrono.db.GreenDao;
import com.welteren.driver.activity.LoginActivity;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppTest {

    @Test
    public void startWithoutUserEndsOnLogin() {
        // No call goes out: each is answered -1 without a user, which toasts and opens the login screen again.
        assertTrue(start(MainActivity.class).isFinishing());
        waitFor(() -> true);
        assertEquals(0, ShadowToast.shownToastCount());
        next(LoginActivity.class);
        // No further screen is started after the login screen.
        assertNull(started());
    }

    @Test
    public void logInWithSmsCode() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, PHONE);
        click(login, R.id.send);
        TextView send = login.findViewById(R.id.send);
        // The send button first shows the success text before the countdown starts.
        waitFor(() -> login.getString(R.string.text_send_success).contentEquals(send.getText()));
        // Advancing the main looper by one second moves the countdown to 59, and the button stays
        // disabled while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(login.getString(R.string.text_sms_timer, 59), send.getText().toString());
        assertFalse(send.isEnabled());

        // The code is the one the test server issued for this phone.
        type(login, R.id.sms_code, server.lastSmsCode(PHONE));
        click(login, R.id.submit);
        waitFor(login::isFinishing);
        // The user row stored by the login carries the typed phone.
        assertEquals(PHONE, GreenDao.getSession().getUserDao().queryBuilder().list().get(0).getPhone());
        MainActivity main = next(MainActivity.class);
        // The main screen has four pages and opens on the task list.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(main.getString(R.string.label_task_list), text(main, R.id.title_title_name));
        // The phone is offered again at the next login.
        assertEquals(PHONE, ((TextView) start(LoginActivity.class).findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void wrongCodeWarnsAndEnablesSubmit() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, PHONE);
        type(login, R.id.sms_code, "000");
        click(login, R.id.submit);
        // A failed login enables the submit button again, which is what the wait looks for.
        waitFor(() -> login.findViewById(R.id.submit).isEnabled());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertFalse(login.isFinishing());
        // Either no user was stored, or the stored one has no token.
        assertTrue(GreenDao.getSession().getUserDao().queryBuilder().list().isEmpty()
                || GreenDao.getSession().getUserDao().queryBuilder().list().get(0).getToken() == null);
    }

    @Test
    public void sendWithEmptyPhoneShowsHint() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, "");
        click(login, R.id.send);
        // An empty phone is rejected with the phone field's hint as the toast, before any request.
        assertEquals(((TextView) login.findViewById(R.id.phone)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.send).isEnabled());
        // The server never issued a code for the empty phone.
        assertNull(server.lastSmsCode(""));
    }

    @Test
    public void termsPrivacyAndServiceBeforeLogin() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.agreement);
        WebActivity terms = next(WebActivity.class);
        // The terms and privacy pages load in a web view from the test server's files path.
        assertEquals(server.getUrl() + "files/agreement.html", shadowOf(find(terms.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        click(login, R.id.conceal);
        WebActivity privacy = next(WebActivity.class);
        assertEquals(server.getUrl() + "files/conceal.html", shadowOf(find(privacy.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        click(login, R.id.contact_service);
        // Contact service opens the dialler with the service number from the string resources.
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + login.getString(R.string.text_contact_service_phone), dial.getDataString());
    }
}
