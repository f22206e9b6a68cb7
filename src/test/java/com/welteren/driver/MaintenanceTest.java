/*
 * Drives the maintenance screens against the test server: the list with its date range, a stored
 * request's detail with its approval, and the add form. On the add form, the parts and labour
 * dialogs build up the total that is sent with a photo. openList reaches the list from the main
 * pager's page 2, and openAdd waits until the form has loaded the vehicle and the preset approver.
 * part and dialog open RepairWorkDialog fragments by tag, and fill and tap act on their views.
 * stored reads the newest request back from the server, while row and withText find views by the
 * text they show.
 */
package com.welteren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelrono.db.GreenDao;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.activity.MaintenanceActivity;
import com.welteren.driver.activity.MaintenanceAddActivity;
import com.welteren.driver.activity.MaintenanceDetailActivity;
import com.welteren.driver.dialog.RepairWorkDialog;
import com.welteren.driver.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class MaintenanceTest extends AppTest {

    @Test
    public void listDetailWithApprovalAndDateRange() {
        MaintenanceActivity list = openList();
        assertEquals(list.getString(R.string.label_title_maintenance), text(list, R.id.title));
        // The first RecyclerView found in the window holds the list rows.
        RecyclerView rows = find(list.getWindow().getDecorView(), RecyclerView.class);
        // mt2 (repair, in approval, created today) is in every default range.
        waitFor(() -> row(rows, list.getString(R.string.label_maintenance_2)) != null);
        View mt2 = row(rows, list.getString(R.string.label_maintenance_2));
        // The row shows the in-approval status and the vehicle plate.
        assertNotNull(withText(mt2, list.getString(R.string.label_expense_in_approval)));
        assertNotNull(withText(mt2, "粤B12345"));
        mt2.performClick();
        MaintenanceDetailActivity detail = next(MaintenanceDetailActivity.class);
        RecyclerView approvals = detail.findViewById(R.id.approval_view);
        waitFor(() -> approvals.getAdapter() != null);
        assertEquals(list.getString(R.string.label_maintenance_2), text(detail, R.id.maintenance_type));
        assertEquals("1200.00", text(detail, R.id.amount));
        assertEquals("刹车异响", text(detail, R.id.reason));
        assertEquals("顺达汽修", text(detail, R.id.repairer));
        // Idles so the approvals list is laid out before its rows are searched.
        idle();
        assertNotNull(withText(layout(approvals), "王经理"));

        // A range of today only leaves out mt1 (two days old).
        pickRange(list, LocalDate.now(), LocalDate.now());
        waitFor(() -> list.getAdapter().getData().size() == 1);
        assertEquals("mt2", list.getAdapter().getData().get(0).getId());
    }

    @Test
    public void addWithPartsLabourAndPhotoShowsInList() throws Exception {
        MaintenanceActivity list = openList();
        // Waits for the stored rows, so the count below is not taken from an empty list.
        waitFor(() -> list.getAdapter().getData().size() > 0);
        int before = list.getAdapter().getData().size();
        MaintenanceAddActivity add = openAdd(list);
        // Menu index 1 is stored as maintenanceType 2, as checked further down.
        pickType(add, 1);
        // A part costs its fee plus price times quantity: 20 + 100 × 2 = 220.
        tap(part(add, "机油", "5W-30", "20", "100", "2"), R.id.confirm);
        // The second part: 20 + 12.5 × 3 = 57.5.
        tap(part(add, "刹车片", "B1", "20", "12.5", "3"), R.id.confirm);
        RepairWorkDialog work = dialog(add, R.id.add_works, "work");
        fill(work, R.id.name, "更换刹车片");
        fill(work, R.id.amount, "150");
        tap(work, R.id.confirm);
        // Parts and labour together: 220 + 57.5 + 150 = 427.5.
        assertEquals("427.5", text(add, R.id.amount));
        type(add, R.id.reason, "刹车异响");
        type(add, R.id.repairer, "顺达汽修");

        pickPhoto(add, "repair.png");
        click(add, R.id.submit);
        waitFor(add::isFinishing);
        // The form finishes with Constants.ReloadCode as its result, and the list then shows one
        // more request.
        assertEquals(Constants.ReloadCode, shadowOf(add).getResultCode());

        back(list, add);
        waitFor(() -> list.getAdapter().getData().size() == before + 1);
        JsonNode stored = stored();
        assertEquals(2, stored.get("maintenanceType").asInt());
        assertEquals("427.5", stored.get("amount").asText());
        assertEquals(2, stored.get("repairs").size());
        // The second part is stored with a two-decimal amount: 57.50.
        assertEquals("57.50", stored.get("repairs").get(1).get("amount").asText());
        assertEquals("更换刹车片", stored.get("works").get(0).get("workName").asText());
        assertTrue(stored.get("pic1").asText().startsWith(server.getUrl() + "files/"));
        // The newest request is the list's first data item.
        assertEquals(stored.get("id").asText(), list.getAdapter().getData().get(0).getId());

        // Its detail shows the stored part and labour rows (row 0 of the list is the date header).
        row(find(list.getWindow().getDecorView(), RecyclerView.class), 1).performClick();
        MaintenanceDetailActivity detail = next(MaintenanceDetailActivity.class);
        RecyclerView works = detail.findViewById(R.id.works_list);
        waitFor(() -> works.getAdapter() != null);
        // Parts and labour are each shown in their own list on the detail.
        assertNotNull(withText(layout(detail.findViewById(R.id.repairer_list)), "刹车片"));
        assertNotNull(withText(layout(works), "150"));
    }

    @Test
    public void submitChecksAndDialogRules() throws Exception {
        MaintenanceAddActivity add = openAdd(openList());
        click(add, R.id.submit);
        // Without a type the submit stops and toasts the type field's hint; once a type is set, it
        // stops at the missing reason.
        assertEquals(((TextView) add.findViewById(R.id.maintenance_type)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        pickType(add, 0);
        click(add, R.id.submit);
        assertEquals(((TextView) add.findViewById(R.id.reason)).getHint().toString(), ShadowToast.getTextOfLatestToast());

        // Parts dialog: amount = price x quantity + fee; confirm without a name adds nothing and stays open.
        RepairWorkDialog part = part(add, "", "5W-30", "20", "12.5", "3");
        // The amount is computed while the fields are filled: 12.5 × 3 + 20 = 57.50.
        assertEquals("57.50", ((TextView) part.getView().findViewById(R.id.amount)).getText().toString());
        tap(part, R.id.confirm);
        // Without a name the dialog stays open and holds no maintenance item.
        assertTrue(part.isShow());
        assertNull(part.getOpenMaintenance());
        tap(part, R.id.cancel);
        RecyclerView repairs = add.findViewById(R.id.repairer_list);
        // The parts list still has its single item, so the cancelled part was not added.
        assertEquals(1, repairs.getAdapter().getItemCount());

        // A labour row counts into the total; deleting it clears the total again.
        RepairWorkDialog work = dialog(add, R.id.add_works, "work");
        fill(work, R.id.name, "更换机滤");
        tap(work, R.id.confirm);
        // Labour without an amount is refused the same way.
        assertTrue(work.isShow());
        fill(work, R.id.amount, "150");
        tap(work, R.id.confirm);
        // The total is just the labour, 150, shown as 150.0.
        assertEquals("150.0", text(add, R.id.amount));
        RecyclerView works = layout((RecyclerView) add.findViewById(R.id.works_list));
        // Child 1 of the labour list is the new row; its cells are a RecyclerView whose last cell
        // deletes the row.
        RecyclerView cells = layout(find(works.getChildAt(1), RecyclerView.class));
        cells.getChildAt(cells.getChildCount() - 1).performClick();
        idle();
        assertEquals(1, works.getAdapter().getItemCount());
        // With the only labour row gone, the total becomes an empty text rather than zero.
        assertEquals("", text(add, R.id.amount));

        // An upload that fails: a toast, the progress ends, the form stays.
        type(add, R.id.reason, "刹车异响");
        // Deleting the picked file makes its upload fail.
        pickPhoto(add, "gone.png").delete();
        click(add, R.id.submit);
        waitFor(() -> add.getString(R.string.toast_file_upload_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
    }

    private MaintenanceActivity openList() {
        MainActivity main = login();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        // The menu row is found by its label text rather than by its position.
        row(main.findViewById(R.id.user_list), main.getString(R.string.label_maintenance)).performClick();
        return next(MaintenanceActivity.class);
    }

    private MaintenanceAddActivity openAdd(MaintenanceActivity list) {
        click(list, R.id.add);
        MaintenanceAddActivity add = next(MaintenanceAddActivity.class);
        // The driver's vehicle and the preset approver arrive with updateToken and listManager.
        RecyclerView approvers = add.findViewById(R.id.approval_view);
        waitFor(() -> add.findViewById(R.id.vehicle).getTag() != null && approvers.getAdapter().getItemCount() == 2);
        return add;
    }

    private void pickType(MaintenanceAddActivity add, int index) {
        click(add, R.id.maintenance_type);
        // The type choice is a popup window, and its list is found in the latest popup's content
        // view.
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Passing the index as both position and id picks that entry.
        menu.performItemClick(null, index, index);
        idle();
    }

    private RepairWorkDialog part(MaintenanceAddActivity add, String... texts) {
        RepairWorkDialog d = dialog(add, R.id.add_repairer, "repairer");
        int[] ids = {R.id.name, R.id.model, R.id.work_fee, R.id.price, R.id.quantity};
        // The texts fill name, model, work fee, price and quantity in that order, so at least five
        // are needed.
        for (int i = 0; i < ids.length; i++) fill(d, ids[i], texts[i]);
        return d;
    }

    private RepairWorkDialog dialog(MaintenanceAddActivity add, int button, String tag) {
        click(add, button);
        // After the click, the dialog is looked up in the fragment manager by its tag.
        return (RepairWorkDialog) dialog(add.getSupportFragmentManager(), tag);
    }

    private static void tap(RepairWorkDialog d, int id) {
        tap(d.getView().findViewById(id));
    }

    /**
     * Sets the text directly; the dialog's text watchers still see the change, so the computed
     * amount updates.
     */
    private static void fill(RepairWorkDialog d, int id, String text) {
        ((TextView) d.getView().findViewById(id)).setText(text);
    }

    /** The newest stored request, read from the server. */
    private JsonNode stored() throws Exception {
        // The token of the first stored user is sent with the request.
        String token = GreenDao.getSession().getUserDao().queryBuilder().list().get(0).getToken();
        // Posts an empty JSON body to getMaintenanceByCreator and takes the first entry of its
        // data array.
        return new ObjectMapper().readTree(post("getMaintenanceByCreator", "{}", token)).get("data").get(0);
    }

    /** The list row (a direct child of the list) that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Lays the list out first so its children exist. Only direct children are searched, and
        // null means no row shows the text yet, which lets callers wait on it.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static View withText(View v, String text) {
        // Depth-first: a TextView whose text equals the given one exactly is returned; otherwise
        // the children are searched in order and the first match wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
