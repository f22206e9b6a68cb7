/*
 * Drives the leave screens against the test server: the list and a stored request's detail, a new
 * request with dates, a photo and extra approvers, and the checks that stop a submit. openLeaves
 * logs in and reaches the list through the user page's menu. rowOf maps a request id to its index
 * in the list data; that index sits one row lower in the recycler view because of the header.
 * chooseType, okDialog and hint wrap the type picker, the date dialogs and the field hints that
 * the form shows as toasts.
 */
package com.welteren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welteren.driver.activity.ExpenseManagerActivity;
import com.welteren.driver.activity.LeaveActivity;
import com.welteren.driver.activity.LeaveAddActivity;
import com.welteren.driver.activity.LeaveDetailActivity;
import com.welteren.driver.activity.LeaveTypeActivity;
import com.welteren.driver.fragment.UserFragment;
import com.welteren.driver.model.MenuParam;
import com.work.api.open.model.client.OpenApproval;
import com.work.api.open.model.client.OpenLeave;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LeaveTest extends AppTest {

    @Test
    public void listAndDetailWithApprovals() {
        LeaveActivity list = openLeaves();
        // rowOf gives the index in the adapter data; the +1 skips the header row of the recycler
        // view.
        int row = rowOf(list, "l2");
        View item = row(list.getRecyclerView(), row + 1);
        assertEquals("病假", text(item, R.id.type_name));
        // The days label is the formatted string resource with the day count filled in.
        assertEquals(list.getString(R.string.label_day_num, "2"), text(item, R.id.days));
        assertEquals(list.getString(R.string.label_expense_in_approval), text(item, R.id.status));

        item.performClick();
        LeaveDetailActivity detail = next(LeaveDetailActivity.class);
        RecyclerView approvals = detail.findViewById(R.id.approval_view);
        waitFor(() -> approvals.getAdapter() != null);
        assertEquals("2", text(detail, R.id.days));
        assertEquals("感冒发烧", text(detail, R.id.reason));
        assertTrue(shown(detail.findViewById(R.id.picture_layout)));
        List<OpenApproval> trail = ((BaseQuickAdapter<OpenApproval, ?>) approvals.getAdapter()).getData();
        assertEquals("刘主管", trail.get(0).getManagerName());
        // This request has exactly one approval entry so far.
        assertEquals(1, trail.size());
    }

    @Test
    public void applyForLeaveWithPhotoAndApprovers() throws Exception {
        LeaveActivity list = openLeaves();
        // The list size before adding, so the new request shows as the count going up by one.
        int before = list.getAdapter().getData().size();
        click(list, R.id.add);
        LeaveAddActivity add = next(LeaveAddActivity.class);
        RecyclerView approvers = add.findViewById(R.id.approval_view);
        waitFor(() -> approvers.getAdapter().getItemCount() == 2); // the preset approver and "+"
        // Type 2 of the picker's three types is the one the detail is checked against later.
        chooseType(add, 2);
        // Each date field opens a dialog, and accepting its preset value is enough to fill the
        // field.
        okDialog(add, R.id.s_time);
        okDialog(add, R.id.e_time);
        type(add, R.id.day, "3");
        type(add, R.id.reason, "回老家");
        pickPhoto(add, "note.png");

        // Row 1 is the "+" item, which opens the manager picker.
        row(approvers, 1).performClick();
        ExpenseManagerActivity picker = next(ExpenseManagerActivity.class);
        waitFor(() -> picker.getRecyclerView().getAdapter().getItemCount() >= 3);
        // Checking all managers and confirming in the title bar adds them to the form's approvers.
        click(picker, R.id.checked_all);
        picker.onRightClickListener(null); // the title bar's check mark
        back(add, picker);
        // The approver list grows from two items to four: three approvers plus the "+" item.
        assertEquals(4, approvers.getAdapter().getItemCount());

        click(add, R.id.submit);
        waitFor(add::isFinishing);
        back(list, add);
        waitFor(() -> list.getAdapter().getData().size() == before + 1);
        // rowOf with null finds the one id outside the l-digit pattern, which is the request just
        // stored.
        row(list.getRecyclerView(), rowOf(list, null) + 1).performClick();
        LeaveDetailActivity detail = next(LeaveDetailActivity.class);
        RecyclerView trail = detail.findViewById(R.id.approval_view);
        waitFor(() -> trail.getAdapter() != null);
        assertEquals("年假", text(detail, R.id.leave_type));
        // The start time on the detail must match what the form showed when it was submitted.
        assertEquals(text(add, R.id.s_time), text(detail, R.id.s_time));
        assertEquals("回老家", text(detail, R.id.reason));
        // Three approval entries, one per approver on the form; the "+" item is not stored.
        assertEquals(3, trail.getAdapter().getItemCount());
        List<?> pics = ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.other_recycler_view)).getAdapter()).getData();
        assertEquals(1, pics.size());
        assertTrue(pics.get(0).toString().startsWith(server.getUrl() + "files/"));
    }

    @Test
    public void submitChecksTypeAndDaysAndStopsOnUploadError() throws Exception {
        LeaveActivity list = openLeaves();
        click(list, R.id.add);
        LeaveAddActivity add = next(LeaveAddActivity.class);
        waitFor(() -> ((RecyclerView) add.findViewById(R.id.approval_view)).getAdapter().getItemCount() == 2);
        // Toasts are counted from here so the checks below can prove one toast per rejected
        // submit.
        int toasts = ShadowToast.shownToastCount();
        click(add, R.id.submit);
        // With nothing chosen the submit stops at the type, and the toast is the type field's
        // hint.
        assertEquals(hint(add, R.id.leave_type), ShadowToast.getTextOfLatestToast());

        chooseType(add, 0);
        click(add, R.id.submit);
        // Once a type is set, the missing day count is the next stop.
        assertEquals(hint(add, R.id.day), ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        // An upload that fails stops the submit with a toast; nothing is stored.
        type(add, R.id.day, "1");
        // Deleting the picked file makes its upload fail; the assertion makes sure the file
        // existed.
        assertTrue(pickPhoto(add, "gone.png").delete());
        click(add, R.id.submit);
        waitFor(() -> add.getString(R.string.toast_file_upload_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        // Exactly one more toast, the upload error, with no other message after it.
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
    }

    /** Logs in and opens the leave list from the user page's menu. */
    private LeaveActivity openLeaves() {
        UserFragment user = null;
        // If several UserFragments are present, the last one in the fragment list is used.
        for (Fragment f : login().getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) user = (UserFragment) f;
        }
        RecyclerView menu = user.getView().findViewById(R.id.user_list);
        List<MenuParam> items = ((BaseQuickAdapter<MenuParam, ?>) menu.getAdapter()).getData();
        int i = 0;
        while (items.get(i).getTitle() != R.string.label_leave) i++;
        row(menu, i).performClick();
        LeaveActivity list = next(LeaveActivity.class);
        waitFor(() -> list.getAdapter().getData().size() > 0);
        return list;
    }

    private static int rowOf(LeaveActivity list, String id) {
        List<OpenLeave> data = list.getAdapter().getData();
        for (int i = 0; i < data.size(); i++) {
            // With a null id, the first row whose whole id is not l followed by one digit is
            // taken. For example, l2 matches the pattern and is skipped, while l12 does not match
            // and would be taken.
            if (id == null ? !data.get(i).getId().matches("l\\d") : id.equals(data.get(i).getId())) return i;
        }
        // When no row matches, the test fails with the id in the message.
        throw new AssertionError("no row " + id);
    }

    private void chooseType(LeaveAddActivity add, int index) {
        click(add, R.id.leave_type);
        LeaveTypeActivity types = next(LeaveTypeActivity.class);
        // The leave type picker must offer three types.
        waitFor(() -> types.getRecyclerView().getAdapter().getItemCount() == 3);
        row(types.getRecyclerView(), index).performClick();
        back(add, types);
    }

    private void okDialog(Activity activity, int id) {
        click(activity, id);
        // Presses the positive button of the latest alert dialog, which is the one the click
        // opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the picked value reaches the field before it is checked.
        idle();
        assertFalse(text(activity, id).isEmpty());
    }

    private static String hint(Activity activity, int id) {
        // The trimmed hint is what the submit checks show as toast text.
        return ((TextView) activity.findViewById(id)).getHint().toString().trim();
    }
}
