/*
 * Exercises the picker screens and the photo viewer: choosing approvers with search and
 * select-all, choosing a vehicle from a list grouped by plate, choosing an oil card, and saving
 * photos. Most pickers are opened from the new-claim form prepared by openForm. The choice is
 * confirmed, the test returns to the form with back, and the form's fields are checked. Lists load
 * from the test server, so each step waits for adapter sizes before acting. The photo test covers
 * three sources: a file served over HTTP, a local path, and a server file that is missing.
 */
package com.welteren.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welteren.driver.activity.ExpenseAddActivity;
import com.welteren.driver.activity.ExpenseManagerActivity;
import com.welteren.driver.activity.ImageActivity;
import com.welteren.driver.activity.OilCardActivity;
import com.welteren.driver.activity.VehicleActivity;
import com.welteren.driver.adapter.ExpenseSelectManagerAdapter;
import com.welteren.driver.adapter.VehicleAdapter;
import com.work.api.open.model.client.OpenOilCard;
import com.work.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class PickerTest extends AppTest {

    @Test
    public void approversSearchSelectAllAndReturn() {
        ExpenseAddActivity add = openForm();
        RecyclerView approvers = add.findViewById(R.id.approval_view);
        // Clicking the second row of the form's approver list opens the approver picker.
        row(approvers, 1).performClick();
        ExpenseManagerActivity picker = next(ExpenseManagerActivity.class);
        RecyclerView list = picker.getRecyclerView();
        ExpenseSelectManagerAdapter adapter = (ExpenseSelectManagerAdapter) list.getAdapter();
        // Waits for both the three approvers and the one preselected approver, because they may
        // arrive separately.
        waitFor(() -> adapter.getData().size() == 3 && adapter.getSelectManager().size() == 1);
        assertEquals("共 3 位审批人已选 1 位", text(picker, R.id.header_count));
        // Unticking the preselected approver leaves none: the check mark refuses and the screen stays.
        row(list, adapter.getData().indexOf(adapter.getSelectManager().get(0))).findViewById(R.id.checked).performClick();
        titleRight(picker).performClick();
        assertEquals(picker.getString(R.string.toast_select_manager), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // A Latin search and a Chinese search each narrow the list to one approver, and an empty
        // search restores all three.
        type(picker, R.id.search, "liu");
        waitFor(() -> adapter.getData().size() == 1 && "刘主管".equals(adapter.getData().get(0).getNickname()));
        type(picker, R.id.search, "陈");
        waitFor(() -> adapter.getData().size() == 1 && "陈调度".equals(adapter.getData().get(0).getNickname()));
        type(picker, R.id.search, "");
        waitFor(() -> adapter.getData().size() == 3);
        // The header count is read at once after select-all, with no wait, and must show all three
        // chosen.
        click(picker, R.id.checked_all);
        assertEquals("共 3 位审批人已选 3 位", text(picker, R.id.header_count));
        titleRight(picker).performClick();
        back(add, picker);
        // The form's list had 2 items with 1 approver chosen and now has 4 with 3, so it holds the
        // chosen approvers plus one more item.
        assertEquals(4, approvers.getAdapter().getItemCount());
    }

    @Test
    public void vehicleGroupsSearchDialAndReturn() {
        ExpenseAddActivity add = openForm();
        click(add, R.id.vehicle);
        VehicleActivity picker = next(VehicleActivity.class);
        RecyclerView list = picker.getRecyclerView();
        VehicleAdapter adapter = (VehicleAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 4);
        assertEquals("共 4 辆车", text(picker, R.id.header_count));
        // Sticky groups by the plate's first letter: the three 粤 plates under Y, 浙 under Z.
        assertEquals('Y', adapter.getHeaderId(2));
        assertEquals('Z', adapter.getHeaderId(3));
        assertEquals("浙A13579", text(row(list, 3), R.id.plate_no));
        // Tapping the driver's phone starts a dial intent, which Robolectric records instead of
        // launching.
        row(list, 3).findViewById(R.id.driver_phone).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());

        // A prefix no plate has empties the list; a number part of a plate then finds that one
        // vehicle.
        type(picker, R.id.search, "沪");
        waitFor(() -> adapter.getData().isEmpty());
        type(picker, R.id.search, "67890");
        waitFor(() -> adapter.getData().size() == 1);
        row(list, 0).performClick();
        back(add, picker);
        // The chosen plate appears in the form after returning.
        assertEquals("粤B67890", text(add, R.id.vehicle));
    }

    @Test
    public void oilCardSearchAndReturn() {
        login();
        // The test passes true under the key "OilCardActivity", and the chosen card comes back
        // under that same key in the result intent.
        OilCardActivity picker = start(OilCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), OilCardActivity.class)
                .putExtra("OilCardActivity", true));
        RecyclerView list = picker.getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // temp_view is shown both with the full list and after the search.
        assertTrue(shown(picker.findViewById(R.id.temp_view)));
        type(picker, R.id.search, "车队");
        // The search first clears the list, whose empty view is then its one item.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertTrue(shown(picker.findViewById(R.id.temp_view)));
        row(list, 0).performClick();
        assertTrue(picker.isFinishing());
        OpenOilCard card = (OpenOilCard) shadowOf(picker).getResultIntent().getSerializableExtra("OilCardActivity");
        // The one card left after the search is the one returned.
        assertEquals("oc2", card.getId());
    }

    @Test
    public void pagePhotosAndSaveThem() throws Exception {
        login();
        String http = server.getUrl() + "files/receipt.png";
        String local = "/sdcard/Pictures/local.jpg";
        // Three pages: a file the test server serves, a local path, and a server path with no file
        // behind it.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(http, local, server.getUrl() + "files/gone.png"));
        ImageActivity image = start(ImageActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putStringArrayListExtra("ImageActivity", photos).putExtra("banner_index", 0));
        // The saved copy is expected in the camera folder under the URL's last path segment.
        File saved = new File(FileUtils.getCameraFilePath(), "receipt.png");
        click(image, R.id.down_img);
        waitFor(() -> image.getString(R.string.toast_save_image_success, saved.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        byte[] png = new java.net.URL(http).openStream().readAllBytes();
        // The saved bytes must equal those the server serves for the same URL.
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));

        // The pager is the banner's first child; setting its page picks which photo the save
        // button acts on.
        ViewPager pager = (ViewPager) ((ViewGroup) image.findViewById(R.id.banner)).getChildAt(0);
        pager.setCurrentItem(1);
        click(image, R.id.down_img);
        // For a local path the toast names that path at once, with no wait, and no copy is written
        // to the camera folder.
        assertEquals(image.getString(R.string.toast_save_image_success, local), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FileUtils.getCameraFilePath(), "local.jpg").exists());

        pager.setCurrentItem(2);
        click(image, R.id.down_img);
        // The missing server file ends in the download error toast instead.
        waitFor(() -> image.getString(R.string.toast_image_download_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in and opens the new-claim form, waiting for the preselected approver. */
    private ExpenseAddActivity openForm() {
        login();
        ExpenseAddActivity add = start(ExpenseAddActivity.class);
        // The form is ready only when the approver list has its 2 items and the vehicle field has
        // a tag; tests act after both.
        waitFor(() -> ((RecyclerView) add.findViewById(R.id.approval_view)).getAdapter().getItemCount() == 2
                && add.findViewById(R.id.vehicle).getTag() != null);
        return add;
    }

    /** The view on the right of the screen's title bar. */
    private static android.view.View titleRight(Activity activity) {
        // Goes from the content frame to the screen's root layout and takes its first child as the
        // title bar.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(0);
        // The last child of the bar is taken as the right-hand view.
        return bar.getChildAt(bar.getChildCount() - 1);
    }
}
