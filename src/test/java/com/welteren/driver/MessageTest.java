/*
 * Tests the message list, the message detail and the push entry point. tab selects a tab, waits
 * for its list and returns the hasRead values of its messages joined into one string. push starts
 * the push handling activity with a body extra and returns the intent it started, or null. The
 * tests cover reading unread messages and the main screen's badge, the clickable number and link
 * in a detail, and a read that fails while the server is down. They also cover pushes that open
 * the notice tab or a detail, bad push bodies and another driver's message.
 */
package com.welteren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.activity.MessageActivity;
import com.welteren.driver.activity.MessageDetailActivity;
import com.welteren.driver.activity.UmengPushOutlineActivity;
import com.welteren.driver.adapter.MessageAdapter;
import com.work.api.open.model.client.OpenMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTest {

    private static RecyclerView list(MessageActivity activity) {
        return activity.getRecyclerView();
    }

    private static MessageAdapter adapter(MessageActivity activity) {
        return (MessageAdapter) list(activity).getAdapter();
    }

    /** Selects the tab and waits for its list; returns the messages' hasRead values. */
    private String tab(MessageActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // The wait only ends once the selected tab's list is not empty.
        waitFor(() -> !adapter(activity).getData().isEmpty());
        StringBuilder read = new StringBuilder();
        // For example, two unread messages give "11" and three read ones give "222"; the tests
        // below show that 1 means unread and 2 means read.
        for (OpenMessage m : adapter(activity).getData()) read.append(m.getHasRead());
        return read.toString();
    }

    private Intent push(String body) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UmengPushOutlineActivity.class);
        UmengPushOutlineActivity activity = start(UmengPushOutlineActivity.class, intent.putExtra("body", body));
        // The push handler finishes at once, and what it opened is read back as the started
        // intent.
        assertTrue(activity.isFinishing());
        return started();
    }

    private void waitForDetail(MessageDetailActivity detail) {
        // The detail counts as loaded once its content text is filled in.
        waitFor(() -> ((TextView) detail.findViewById(R.id.content)).length() > 0);
    }

    @Test
    public void readAnUnreadMessage() {
        MainActivity main = login();
        // The badge is shown while unread messages exist.
        waitFor(() -> shown(main.findViewById(R.id.badge)));
        click(main, R.id.message);
        MessageActivity messages = next(MessageActivity.class);
        waitFor(() -> adapter(messages).getData().size() == 3);
        // Tab 1 holds the two unread messages and tab 2 the single read one.
        assertEquals("11", tab(messages, 1));
        assertEquals("2", tab(messages, 2));

        // Both unread messages are read from the Unread tab; each opens its detail.
        assertEquals("11", tab(messages, 1));
        // Each unread message is opened by its position, and its id reaches the detail under the
        // activity's name as key.
        for (int i = 0; i < 2; i++) {
            String id = adapter(messages).getItem(i).getId();
            row(list(messages), i).performClick();
            MessageDetailActivity detail = next(MessageDetailActivity.class);
            assertEquals(id, detail.getIntent().getStringExtra("MessageDetailActivity"));
            waitForDetail(detail);
            // After opening, the row's unread dot becomes invisible.
            assertEquals(View.INVISIBLE, row(list(messages), i).findViewById(R.id.is_read).getVisibility());
            detail.onBackPressed();
            // Leaving the detail starts no other screen.
            assertNull(started());
        }
        // The server stored both as read, so the dot is gone from the main screen.
        assertEquals("222", tab(messages, 2));
        // Resuming the main screen lets it check the unread state again, after which the badge
        // must hide.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor(() -> !shown(main.findViewById(R.id.badge)));
    }

    @Test
    public void detailDialsNumbersAndOpensLinks() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
        MessageDetailActivity detail = start(MessageDetailActivity.class, intent.putExtra("MessageDetailActivity", "m1"));
        waitForDetail(detail);
        assertEquals("任务通知", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        TextView content = detail.findViewById(R.id.content);
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The content holds exactly two clickable spans: a phone number, which dials, and a web
        // link, which opens a view intent.
        assertEquals(2, spans.length);
        spans[0].onClick(content);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13955556666", dial.getDataString());
        spans[1].onClick(content);
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/task/s4", view.getDataString());
    }

    @Test
    public void readFailureShowsToastAndOpensNothing() {
        MainActivity main = login();
        click(main, R.id.message);
        MessageActivity messages = next(MessageActivity.class);
        waitFor(() -> adapter(messages).getData().size() == 3);
        // With the server stopped, the read call fails.
        server.stop();
        row(list(messages), 0).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(started());
    }

    @Test
    public void pushOpensTheNoticeTab() {
        login();
        // An empty activity name with page 1 in the extra leads to the main screen, where page 1
        // selects pager item 1, the notice tab.
        Intent start = push("{\"body\":{\"activity\":\"\"},\"extra\":{\"page\":\"1\"}}");
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, start);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(main.getString(R.string.tab_notice), ((TextView) main.findViewById(R.id.title_title_name)).getText().toString());
    }

    @Test
    public void pushOpensAMessageDetailAndBackStartsMain() {
        login();
        // The app was closed when the notification is tapped.
        ((CheoaApplication) RuntimeEnvironment.getApplication()).setAppHome(false);
        // The activity name in the body picks the screen, and the extra under that activity's name
        // carries the message id.
        Intent start = push("{\"body\":{\"activity\":\"com.welteren.driver.activity.MessageDetailActivity\"},"
                + "\"extra\":{\"MessageDetailActivity\":\"m3\"}}");
        MessageDetailActivity detail = start(MessageDetailActivity.class, start);
        waitForDetail(detail);
        assertEquals("系统消息", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        detail.onBackPressed();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Back from a detail opened this way starts the main screen with the task cleared.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void badPushesOpenNothing() {
        for (String body : new String[]{"", "not json", "{\"extra\":{\"page\":\"1\"}}"}) {
            // An empty body, text that is not JSON, and JSON without a body part each start
            // nothing; the body string is the assertion message.
            assertNull(body, push(body));
        }
    }

    @Test
    public void anotherDriversMessageIsRefused() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
        MessageDetailActivity detail = start(MessageDetailActivity.class, intent.putExtra("MessageDetailActivity", "m4"));
        // The server refuses another driver's message, so a toast appears and the content stays
        // empty.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(0, ((TextView) detail.findViewById(R.id.content)).length());
    }
}
