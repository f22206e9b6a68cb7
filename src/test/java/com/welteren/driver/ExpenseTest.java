/*
 * Drives the expense screens end to end against the test server: the list with its totals and
 * status rows, the detail with its approval trail and receipts, and the add form for fuel and
 * non-fuel claims. Each test reaches the list through openList, or starts the add form directly
 * after login. It then moves from screen to screen by clicking and taking the next started
 * activity, and hands a child screen back to its parent with back. pickType goes through the type
 * picker and expects it to offer five types. approvers finds the approval list, which the add and
 * detail screens keep under the same id.
 */
package com.welteren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welteren.driver.activity.ExpenseActivity;
import com.welteren.driver.activity.ExpenseAddActivity;
import com.welteren.driver.activity.ExpenseDetailActivity;
import com.welteren.driver.activity.ExpenseTypeActivity;
import com.welteren.driver.activity.ImageActivity;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.activity.OilCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;

public class ExpenseTest extends AppTest {

    @Test
    public void listTotalsAndDetailWithApprovals() {
        ExpenseActivity list = openList();
        pickRange(list, LocalDate.now().minusDays(3), LocalDate.now());
        // The range from three days ago to today holds three claims; the totals are checked only
        // after all three rows have arrived.
        waitFor(() -> list.getAdapter().getData().size() == 3);
        // The total is the sum of the three status sums below: 20 + 45 + 300 = 365.
        assertEquals("365.00", text(list, R.id.total_expense));
        assertEquals("20.00", text(list, R.id.agreement));
        assertEquals("45.00", text(list, R.id.veto));
        assertEquals("300.00", text(list, R.id.in_approval));
        // Newest first: e3 (veto), e2 (in approval), e1 (agreement), under the header.
        RecyclerView rows = list.getRecyclerView();
        // Row 0 of the recycler view is the header, so the claims start at row 1.
        assertEquals(list.getString(R.string.label_expense_veto), text(row(rows, 1), R.id.status));
        assertEquals(list.getString(R.string.label_expense_in_approval), text(row(rows, 2), R.id.status));
        // Row 3 is the oldest claim, the approved one, whose detail is checked next.
        row(rows, 3).performClick();

        ExpenseDetailActivity detail = next(ExpenseDetailActivity.class);
        RecyclerView approvals = detail.findViewById(R.id.approval_view);
        waitFor(() -> approvals.getAdapter() != null);
        assertEquals("停车费", text(detail, R.id.expense_type));
        // The oil card block is hidden because this claim is not of the fuel type.
        assertFalse(shown(detail.findViewById(R.id.oil_card_number_layout)));
        assertEquals(detail.getString(R.string.label_expense_agreement), text(row(approvals, 0), R.id.value));
        assertEquals("同意", text(row(approvals, 0), R.id.remark));
        row(detail.findViewById(R.id.other_recycler_view), 0).findViewById(R.id.image).performClick();
        ImageActivity image = next(ImageActivity.class);
        // Tapping the first receipt opens the image viewer, whose intent carries the receipt's URL
        // on the test server as a one-item list.
        assertEquals(Collections.singletonList(server.getUrl() + "files/receipt.png"), image.getIntent().getStringArrayListExtra("ImageActivity"));
    }

    @Test
    public void newFuelClaimWithPhotoShowsInApproval() throws Exception {
        ExpenseActivity list = openList();
        click(list, R.id.add);
        ExpenseAddActivity add = next(ExpenseAddActivity.class);
        // The form is usable only once the approver list holds its two items and the driver's
        // vehicle has been put into the vehicle field's tag.
        waitFor(() -> approvers(add).getAdapter().getItemCount() == 2 && add.findViewById(R.id.vehicle).getTag() != null);
        assertEquals("粤B12345", text(add, R.id.vehicle));
        // Position 2 of the type list is the fuel type, which brings the oil price, fuel amount
        // and oil card fields.
        pickType(add, 2);
        assertEquals("加油", text(add, R.id.expense_type));
        type(add, R.id.amount, "300");
        type(add, R.id.oil_price, "7.5");
        // The fuel amount is computed from amount and price: 300 / 7.5 = 40.0.
        assertEquals("40.0", text(add, R.id.fuel_amount));
        click(add, R.id.oil_card);
        OilCardActivity cards = next(OilCardActivity.class);
        waitFor(() -> cards.getRecyclerView().getAdapter().getItemCount() == 2);
        row(cards.getRecyclerView(), 0).performClick();
        // Going back hands the chosen card to the form, which then shows its number.
        back(add, cards);
        assertEquals("1000113200001234567", text(add, R.id.oil_card));
        pickPhoto(add, "fuel.jpg");

        // The photo picked above is uploaded as part of this submit.
        click(add, R.id.submit);
        waitFor(add::isFinishing);
        back(list, add);
        // The list is newest first, so the new claim is the first data item once it has arrived.
        waitFor(() -> !list.getAdapter().getData().isEmpty() && "300".equals(list.getAdapter().getData().get(0).getAmount()));
        // Row 1, right under the header, is that newest claim.
        View row = row(list.getRecyclerView(), 1);
        assertEquals(list.getString(R.string.label_expense_in_approval), text(row, R.id.status));
        row.performClick();
        ExpenseDetailActivity detail = next(ExpenseDetailActivity.class);
        waitFor(() -> "40.0".equals(text(detail, R.id.fuel_amount)));
        // The card number is shown on its own line after a label.
        assertTrue(text(detail, R.id.oil_card_number).endsWith("\n1000113200001234567"));
        BaseQuickAdapter<?, ?> pics = (BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.other_recycler_view)).getAdapter();
        assertTrue(pics.getData().get(0).toString().startsWith(server.getUrl() + "files/"));
    }

    @Test
    public void leavingFuelTypeDropsCardAndComputedFuelAmount() {
        ExpenseActivity list = openList();
        click(list, R.id.add);
        ExpenseAddActivity add = next(ExpenseAddActivity.class);
        waitFor(() -> approvers(add).getAdapter().getItemCount() == 2 && add.findViewById(R.id.vehicle).getTag() != null);
        // The fuel type is chosen twice in a row before a card is picked.
        pickType(add, 2);
        pickType(add, 2);
        click(add, R.id.oil_card);
        OilCardActivity cards = next(OilCardActivity.class);
        waitFor(() -> cards.getRecyclerView().getAdapter().getItemCount() == 2);
        row(cards.getRecyclerView(), 0).performClick();
        back(add, cards);
        // Switching to type 0 leaves the fuel type after a card was already chosen.
        pickType(add, 0);
        // The fuel amount typed by hand stays when the amount changes, and no card is sent.
        type(add, R.id.fuel_amount, "12.5");
        type(add, R.id.amount, "300");
        assertEquals("12.5", text(add, R.id.fuel_amount));
        click(add, R.id.submit);
        waitFor(add::isFinishing);
        back(list, add);
        waitFor(() -> !list.getAdapter().getData().isEmpty() && "300".equals(list.getAdapter().getData().get(0).getAmount()));
        // The stored claim keeps the typed fuel amount and carries no card number.
        assertEquals("12.5", list.getAdapter().getData().get(0).getFuelAmount());
        assertNull(list.getAdapter().getData().get(0).getCardNumber());
    }

    @Test
    public void submitChecksTypeUploadAndApprover() throws Exception {
        login();
        // The add form is started directly after login, without going through the list.
        ExpenseAddActivity add = start(ExpenseAddActivity.class);
        waitFor(() -> approvers(add).getAdapter().getItemCount() == 2);
        type(add, R.id.amount, "20");
        click(add, R.id.submit);
        // With only an amount filled in, the submit stops at the missing type and toasts the type
        // hint.
        assertEquals(add.getString(R.string.hint_expense_type), ShadowToast.getTextOfLatestToast());

        pickType(add, 0);
        assertFalse(shown(add.findViewById(R.id.oil_card)));
        // Deleting the picked file before submit makes its upload fail.
        pickPhoto(add, "gone.jpg").delete();
        click(add, R.id.submit);
        waitFor(() -> add.getString(R.string.toast_file_upload_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed upload the progress dialog is closed and the form stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Deleting row 0 removes the preset approver, which leaves no approver to submit to.
        row(approvers(add), 0).findViewById(R.id.delete).performClick();
        click(add, R.id.submit);
        assertEquals(add.getString(R.string.toast_select_manager_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /**
     * Logs in, selects the last tab of the main pager and opens row 1 of the user menu, which
     * leads to the expense list. It returns once the total has been filled in from the server.
     */
    private ExpenseActivity openList() {
        MainActivity main = login();
        main.onTabSelected(((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount() - 1);
        row(main.findViewById(R.id.user_list), 1).performClick();
        ExpenseActivity list = next(ExpenseActivity.class);
        waitFor(() -> !text(list, R.id.total_expense).isEmpty());
        return list;
    }

    private void pickType(ExpenseAddActivity add, int position) {
        click(add, R.id.expense_type);
        ExpenseTypeActivity types = next(ExpenseTypeActivity.class);
        // The type picker must list five types before a row is tapped.
        waitFor(() -> types.getRecyclerView().getAdapter().getItemCount() == 5);
        row(types.getRecyclerView(), position).performClick();
        back(add, types);
    }

    private static RecyclerView approvers(Activity add) {
        return add.findViewById(R.id.approval_view);
    }
}
