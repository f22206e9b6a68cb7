/*
 * Robolectric tests that log in, open the task editor from a list row, change its fields, submit,
 * and check what the list and server then hold. The edit helper starts the editor from the intent
 * the row's button fired and waits until the form is filled; all, field, replacePhoto and pickTime
 * then find and drive views inside it. The first test edits times, custom fields and a photo and
 * reads the uploaded bytes back; the others cover a task with no custom fields and submits stopped
 * by an empty start point or a failed upload.
 */
package com.welteren.driver;

import static com.welteren.driver.TaskTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welteren.driver.activity.EditorTaskActivity;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.dialog.CalendarDialog;
import com.welteren.driver.fragment.TaskFragment;
import com.work.api.open.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class EditorTaskTest extends AppTest {
    /**
     * Written as the photo file; the first test fetches the uploaded file and compares it with
     * these bytes, so the content only has to match, not be a real image.
     */
    private static final byte[] PHOTO = {9, 8, 7, 6};

    /** Opens the editor from the row's edit button, as the list starts it. */
    private EditorTaskActivity edit(TaskFragment f) {
        return edit(f, "s1");
    }

    private EditorTaskActivity edit(TaskFragment f, String id) {
        // The row exists only once the task is in the list, so the tap waits for it.
        waitFor(() -> task(f, id) != null);
        TaskTest.row(f, id).findViewById(R.id.btn_r).performClick();
        // started() takes the intent the edit button fired, so the editor gets the same extras the
        // list gave it.
        EditorTaskActivity editor = start(EditorTaskActivity.class, started());
        // The end point text is set once the editor has loaded the task; an empty field means the
        // form is not yet ready to edit.
        waitFor(() -> text(editor.getWindow().getDecorView(), R.id.end_point).length() > 0);
        return editor;
    }

    /** The views under the root that pass the test, in layout order. */
    private static <T extends View> List<T> all(View root, Class<T> type, Predicate<T> test) {
        List<T> list = new ArrayList<>();
        // Each view is added before its children, giving depth-first layout order; pickTime relies
        // on it to match its five values to the pickers in turn.
        if (type.isInstance(root) && test.test(type.cast(root))) list.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) list.addAll(all(((ViewGroup) root).getChildAt(i), type, test));
        return list;
    }

    private static TextView field(EditorTaskActivity editor, String hintOrText) {
        // Matches the text or the hint and keeps the first match; when nothing matches, get(0)
        // throws IndexOutOfBoundsException and the test fails.
        return all(editor.getWindow().getDecorView(), TextView.class,
                v -> hintOrText.contentEquals(v.getText()) || v.getHint() != null && hintOrText.contentEquals(v.getHint())).get(0);
    }

    /** Deletes the photo of the trip sheet field and picks a new one from the gallery. */
    private static void replacePhoto(EditorTaskActivity editor, String file) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // The file must exist in Pictures for the gallery to list it.
        Files.write(new File(pictures, file).toPath(), PHOTO);
        // The label's parent is the photo tile holding both the delete and the image buttons.
        View photo = (View) field(editor, "行程单").getParent();
        photo.findViewById(R.id.image_delete).performClick();
        photo.findViewById(R.id.image).performClick();
        pick(0);
    }

    /** Taps the time field and sets its picker to the day and time. */
    private void pickTime(EditorTaskActivity editor, int id, LocalDate day, int hour, int minute) {
        click(editor, id);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Values in picker order: year, month as getMonthValue gives it (1 to 12), day, hour,
        // minute; today at 10:05 sets the last two pickers to 10 and 5.
        int[] values = {day.getYear(), day.getMonthValue(), day.getDayOfMonth(), hour, minute};
        List<NumberPicker> pickers = all(picker.getWindow().getDecorView(), NumberPicker.class, p -> true);
        for (int i = 0; i < values.length; i++) pickers.get(i).setValue(values[i]);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void editTaskAndSeeItOnTheList() throws Exception {
        MainActivity main = login();
        TaskFragment f = tasks(main);
        EditorTaskActivity editor = edit(f);
        View form = editor.getWindow().getDecorView();
        // Before editing, the task's end time shows as today at 11:00, in the date text
        // LocalDate.toString gives plus the time.
        assertEquals(LocalDate.now() + " 11:00", text(form, R.id.e_time));
        // Way points with arrival times (the driver's group shows them); custom fields after their field; hidden ones.
        assertEquals(LocalDate.now() + " 09:40", text(((ViewGroup) editor.findViewById(R.id.ways_layout)).getChildAt(0), R.id.ways_time));
        ViewGroup container = editor.findViewById(R.id.container);
        TextView flight = field(editor, "请输入航班号");
        // The flight number field follows the start point directly, so its index is one more.
        assertEquals(container.indexOfChild(editor.findViewById(R.id.start_point)) + 1, container.indexOfChild(flight));
        // A hidden custom field stays in the layout but is GONE.
        assertEquals(View.GONE, field(editor, "VIP客户").getVisibility());

        type(editor, R.id.end_point, "福田口岸");
        // The brackets and space check that the text is sent unchanged; the final list expects
        // exactly this value.
        flight.setText("CZ3999 [T3]");
        // Start time: today 10:05, end time: tomorrow 12:30, in their pickers.
        pickTime(editor, R.id.s_time, LocalDate.now(), 10, 5);
        assertEquals(LocalDate.now() + " 10:05", text(form, R.id.s_time));
        // The end falls on the next day, so the row's end date must differ from its start date.
        pickTime(editor, R.id.e_time, LocalDate.now().plusDays(1), 12, 30);
        assertEquals(LocalDate.now().plusDays(1) + " 12:30", text(form, R.id.e_time));
        // A date from the calendar, a value from the choice list, and a new photo.
        field(editor, editor.getString(R.string.hint_customize_input_4)).performClick();
        idle();
        // The calendar opened by that field has the tag c4; the picked day, three days ahead,
        // shows up later among the row's values.
        pickDay((CalendarDialog) editor.getSupportFragmentManager().findFragmentByTag("c4"), LocalDate.now().plusDays(3));
        field(editor, "请选择车型要求").performClick();
        idle();
        RecyclerView choices = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("c6")).getView().findViewById(R.id.recycler_view);
        // The value chosen at adapter position 2 appears last in the row's value list after
        // submit.
        row(choices, 2).performClick();
        idle();
        replacePhoto(editor, "ticket.png");

        // Submit uploads the photo, stores the task, and the list reloads with it.
        click(editor, R.id.submit);
        // Submit uploads and stores in the background, so the test waits until the editor
        // finishes.
        waitFor(editor::isFinishing);
        // Hands the editor's result to the main screen, after which the list reloads and the next
        // wait can see the new end stop.
        back(main, editor);
        waitFor(() -> task(f, "s1") != null && "福田口岸".equals(task(f, "s1").getEndStop()));
        View row = TaskTest.row(f, "s1");
        // The row shows date and time in two views; joined, they must match the picked start time.
        assertEquals(mmdd(0) + " 10:05", text(row, R.id.s_date) + " " + text(row, R.id.s_time));
        assertEquals(mmdd(1) + " 12:30", text(row, R.id.e_date) + " " + text(row, R.id.e_time));
        List<String> extend = new ArrayList<>();
        // Collects value texts and image tags in layout order; an image view carries its URL in
        // its tag.
        all(row.findViewById(R.id.extend_view), View.class, v -> v.getId() == R.id.value || v.getId() == R.id.image)
                .forEach(v -> extend.add(v instanceof TextView ? ((TextView) v).getText().toString() : (String) v.getTag()));
        // The photo URL is the sixth entry and holds the server's random port, so it is removed
        // and checked by prefix and suffix instead.
        String url = extend.remove(5);
        assertEquals("[CZ3999 [T3], 2, " + LocalDate.now().plusDays(3) + ", 18:30, 中巴]", extend.toString());
        assertTrue(url, url.startsWith(server.getUrl() + "files/") && url.endsWith("ticket.png"));
        // Fetching the URL proves the server stored the uploaded bytes, not just the name.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(PHOTO, in.readAllBytes());
        }
    }

    @Test
    public void editTaskWithoutCustomFields() {
        MainActivity main = login();
        TaskFragment f = tasks(main);
        EditorTaskActivity editor = edit(f, "s2");
        type(editor, R.id.end_point, "会展中心");
        // With no custom fields or photo, submit only has to store the task.
        click(editor, R.id.submit);
        waitFor(editor::isFinishing);
        back(main, editor);
        // Waits for the reloaded list to show the new end stop.
        waitFor(() -> task(f, "s2") != null && "会展中心".equals(task(f, "s2").getEndStop()));
    }

    @Test
    public void clearedStartPointOrFailedUploadSendsNothing() throws Exception {
        EditorTaskActivity editor = edit(tasks(login()));
        // An empty start point must stop submit before any request is made.
        type(editor, R.id.start_point, "");
        click(editor, R.id.submit);
        // The toast repeats the start point hint and no progress dialog stays open, so validation
        // stopped the submit.
        assertEquals(editor.getString(R.string.hint_start_point), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());

        // A photo that cannot be uploaded: a toast, the progress ends, the form stays.
        type(editor, R.id.start_point, "宝安国际机场T3");
        replacePhoto(editor, "lost.png");
        // Points the client at port 1 on localhost, where no server is expected, so the upload
        // fails; the next test's startServer sets the host again.
        ApiClient.getApiConfig().setHost("http://localhost:1/");
        click(editor, R.id.submit);
        // The failure arrives in the background, so the test waits for the upload error toast.
        waitFor(() -> editor.getString(R.string.toast_file_upload_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress dialog is closed and the form stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }
}
