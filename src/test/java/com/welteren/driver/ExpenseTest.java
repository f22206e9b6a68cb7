package com.welteren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welteren.driver.activity.ExpenseActivity;
import com.welteren.driver.activity.ExpenseAddActivity;
import com.welteren.driver.activity.ExpenseDetailActivity;
import com.welteren.driver.activity.ExpenseTypeActivity;
import com.welteren.driver.activity.ImageActivity;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.activity.OilCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;

public class ExpenseTest extends AppTest {

    @Test
    public void listTotalsAndDetailWithApprovals() {
        ExpenseActivity list = openList();
        pickRange(list, LocalDate.now().minusDays(3), LocalDate.now());
        waitFor(() -> list.getAdapter().getData().size() == 3);
        assertEquals("365.00", text(list, R.id.total_expense));
        assertEquals("20.00", text(list, R.id.agreement));
        assertEquals("45.00", text(list, R.id.veto));
        assertEquals("300.00", text(list, R.id.in_approval));
        // Newest first: e3 (veto), e2 (in approval), e1 (agreement), under the header.
        RecyclerView rows = list.getRecyclerView();
        assertEquals(list.getString(R.string.label_expense_veto), text(row(rows, 1), R.id.status));
        assertEquals(list.getString(R.string.label_expense_in_approval), text(row(rows, 2), R.id.status));
        row(rows, 3).performClick();

        ExpenseDetailActivity detail = next(ExpenseDetailActivity.class);
        RecyclerView approvals = detail.findViewById(R.id.approval_view);
        waitFor(() -> approvals.getAdapter() != null);
        assertEquals("停车费", text(detail, R.id.expense_type));
        assertFalse(shown(detail.findViewById(R.id.oil_card_number_layout)));
        assertEquals(detail.getString(R.string.label_expense_agreement), text(row(approvals, 0), R.id.value));
        assertEquals("同意", text(row(approvals, 0), R.id.remark));
        row(detail.findViewById(R.id.other_recycler_view), 0).findViewById(R.id.image).performClick();
        ImageActivity image = next(ImageActivity.class);
        assertEquals(Collections.singletonList(server.getUrl() + "files/receipt.png"), image.getIntent().getStringArrayListExtra("ImageActivity"));
    }

    @Test
    public void newFuelClaimWithPhotoShowsInApproval() throws Exception {
        ExpenseActivity list = openList();
        click(list, R.id.add);
        ExpenseAddActivity add = next(ExpenseAddActivity.class);
        waitFor(() -> approvers(add).getAdapter().getItemCount() == 2);
        assertEquals("粤B12345", text(add, R.id.vehicle));
        pickType(add, 2);
        assertEquals("加油", text(add, R.id.expense_type));
        type(add, R.id.amount, "300");
        type(add, R.id.oil_price, "7.5");
        assertEquals("40.0", text(add, R.id.fuel_amount));
        click(add, R.id.oil_card);
        OilCardActivity cards = next(OilCardActivity.class);
        waitFor(() -> cards.getRecyclerView().getAdapter().getItemCount() == 2);
        row(cards.getRecyclerView(), 0).performClick();
        back(add, cards);
        assertEquals("1000113200001234567", text(add, R.id.oil_card));
        pickPhoto(add, "fuel.jpg");

        click(add, R.id.submit);
        waitFor(add::isFinishing);
        back(list, add);
        waitFor(() -> !list.getAdapter().getData().isEmpty() && "300".equals(list.getAdapter().getData().get(0).getAmount()));
        View row = row(list.getRecyclerView(), 1);
        assertEquals(list.getString(R.string.label_expense_in_approval), text(row, R.id.status));
        row.performClick();
        ExpenseDetailActivity detail = next(ExpenseDetailActivity.class);
        waitFor(() -> "40.0".equals(text(detail, R.id.fuel_amount)));
        assertTrue(text(detail, R.id.oil_card_number).endsWith("\n1000113200001234567"));
        BaseQuickAdapter<?, ?> pics = (BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.other_recycler_view)).getAdapter();
        assertTrue(pics.getData().get(0).toString().startsWith(server.getUrl() + "files/"));
    }

    @Test
    public void submitChecksTypeUploadAndApprover() throws Exception {
        login();
        ExpenseAddActivity add = start(ExpenseAddActivity.class);
        waitFor(() -> approvers(add).getAdapter().getItemCount() == 2);
        type(add, R.id.amount, "20");
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.hint_expense_type), ShadowToast.getTextOfLatestToast());

        pickType(add, 0);
        assertFalse(shown(add.findViewById(R.id.oil_card)));
        pickPhoto(add, "gone.jpg").delete();
        click(add, R.id.submit);
        waitFor(() -> add.getString(R.string.toast_file_upload_error).equals(ShadowToast.getTextOfLatestToast()));
        row(approvers(add), 0).findViewById(R.id.delete).performClick();
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.toast_select_manager_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    private ExpenseActivity openList() {
        MainActivity main = login();
        main.onTabSelected(((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount() - 1);
        row(main.findViewById(R.id.user_list), 1).performClick();
        ExpenseActivity list = next(ExpenseActivity.class);
        waitFor(() -> !text(list, R.id.total_expense).isEmpty());
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void pickRange(ExpenseActivity list, LocalDate... days) {
        click(list, R.id.date_layout);
        DialogFragment calendar = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("calendar");
        DayPickerView picker = calendar.getDialog().findViewById(R.id.day_picker);
        for (LocalDate day : days) {
            SimpleMonthAdapter months = picker.getSimpleAdapter();
            int position = 0;
            while (months.getItemYear(position) != day.getYear() || months.getItemMonth(position) != day.getMonthValue() - 1) position++;
            RecyclerView.Adapter raw = months;
            RecyclerView.ViewHolder month = raw.createViewHolder(picker, 0);
            raw.bindViewHolder(month, position);
            ViewGroup weeks = (ViewGroup) month.itemView;
            for (int i = 7; i < 7 * weeks.getChildCount(); i++) {
                TextView cell = (TextView) ((ViewGroup) weeks.getChildAt(i / 7)).getChildAt(i % 7);
                if (cell.isClickable() && cell.getText().toString().equals("" + day.getDayOfMonth())) cell.performClick();
            }
        }
        calendar.getDialog().findViewById(R.id.checked).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickType(ExpenseAddActivity add, int position) {
        click(add, R.id.expense_type);
        ExpenseTypeActivity types = next(ExpenseTypeActivity.class);
        waitFor(() -> types.getRecyclerView().getAdapter().getItemCount() == 5);
        row(types.getRecyclerView(), position).performClick();
        back(add, types);
    }

    private static RecyclerView approvers(Activity add) {
        return add.findViewById(R.id.approval_view);
    }

    /** Puts an image into the Pictures folder and picks it through the add tile's gallery. */
    private static File pickPhoto(Activity form, String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        row(form.findViewById(R.id.other_recycler_view), 0).performClick();
        AlertDialog gallery = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(gallery).clickOnItem(0);
        gallery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the list's item at the adapter position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
