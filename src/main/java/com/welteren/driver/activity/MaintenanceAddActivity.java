/*
 * Collects a vehicle maintenance request and submits it: maintenance type, vehicle, start and end
 * date and time, reason, repair and labour line items, up to five photos, and a list of approvers.
 * onInitView and onInitValue bind the views, seed each line-item list with a header row and the
 * approver list with a blank trailing entry, then request a token update that prefills the
 * vehicle. Dialogs and child activities feed choices back through listeners and onActivityResult,
 * and amountFee keeps the total in step with the line items. Submit runs addMaintenance, which
 * uploads local photos one at a time through onUploadImage, re-entering itself after each upload,
 * before the request goes out and onResult closes the screen.
 */
package com.welteren.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.ExpenseManagerAdapter;
import com.welteren.driver.adapter.MaintenanceRepairerWorkAdapter;
import com.welteren.driver.adapter.OtherImageAdapter;
import com.welteren.driver.dialog.BaseDialog;
import com.welteren.driver.dialog.CalendarDialog;
import com.welteren.driver.dialog.RepairWorkDialog;
import com.welteren.driver.factory.GalleryImageFactory;
import com.welteren.driver.factory.OSSHelper;
import com.welteren.driver.factory.PopMenuHelper;
import com.welteren.driver.utils.Constants;
import com.welteren.driver.utils.DateUtil;
import com.welteren.driver.view.MaterialEditTextClear;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddMaintenanceReq;
import com.work.api.open.model.ListManagerReq;
import com.work.api.open.model.ListManagerResp;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.client.OpenMaintenance;
import com.work.api.open.model.client.OpenManager;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;
import com.pelrono.db.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆保养申请
 */
public class MaintenanceAddActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Shows the chosen menu title; its tag holds the Integer type code (1, 2 or 4) that
     * addMaintenance reads, and stays null until a menu item is picked.
     */
    private MaterialEditTextClear mMaintenanceType;
    /**
     * Shows a plate number; its tag holds the vehicle id as a String, set from VehicleActivity's
     * result or from the token update in onResult.
     */
    private MaterialEditTextClear mVehicle;
    /**
     * Filled by amountFee from the line items rather than typed by hand.
     */
    private EditText mAmount;
    private MaterialEditTextClear mStartDate;
    private EditText mSTime;
    private MaterialEditTextClear mEndDate;
    private EditText mETime;
    private EditText mReason;
    private EditText mRepairer;

    /**
     * These dialogs and pickers are created lazily on first tap and then reused, so their
     * listeners are attached only once.
     */
    private CalendarDialog mStartCalendar;
    private CalendarDialog mEndCalendar;
    private TimePickerView mStartTimePicker;
    private TimePickerView mEndTimePicker;
    private PopMenuHelper mMenu;
    /**
     * Created on the first photo upload; its upload listener is replaced on every call to
     * onUploadImage.
     */
    private OSSHelper mOSSHelper;

    /**
     * Matches the five pic fields that addMaintenance fills, so images beyond the fifth would
     * never be sent.
     */
    private static final int MAX_OTHER_IMG = 5;
    /**
     * Snapshot of the selected photos taken on submit; a successful upload overwrites each entry's
     * path in place.
     */
    private List<PhotoInfo> mOthers;
    private RecyclerView mOtherRecyclerView;

    private RecyclerView mManagerView;
    /**
     * The last entry is a blank OpenManager that acts as the "add approver" tile; every code path
     * that sets the data appends one.
     */
    private ExpenseManagerAdapter mAdapter;


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int VEHICLE = 1;
    private static final int MANAGER = 3;
    /**
     * Row 0 of each adapter is a header row (type 0 for repairs, type 1 for labour), so readers of
     * the data skip or drop index 0.
     */
    private MaintenanceRepairerWorkAdapter mRepairAdapter;
    private MaintenanceRepairerWorkAdapter mWorkAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mMaintenanceType = findViewById(R.id.maintenance_type);
        mVehicle = findViewById(R.id.vehicle);
        mAmount = findViewById(R.id.amount);
        mStartDate = findViewById(R.id.start_date);
        mSTime = findViewById(R.id.s_time);
        mEndDate = findViewById(R.id.end_date);
        mETime = findViewById(R.id.e_time);
        mReason = findViewById(R.id.reason);
        mRepairer = findViewById(R.id.repairer);

        mOtherRecyclerView = findViewById(R.id.other_recycler_view);
        mManagerView = findViewById(R.id.approval_view);

        RecyclerView repairer_list = findViewById(R.id.repairer_list);
        repairer_list.setLayoutManager(new LinearLayoutManager(this));
        repairer_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        List<OpenMaintenance> maintenances = new ArrayList<>();
        // The header goes in first, which is why amountFee starts counting at index 1 and
        // addMaintenance removes index 0.
        maintenances.add(MaintenanceRepairerWorkAdapter.header(this, 0));
        mRepairAdapter = new MaintenanceRepairerWorkAdapter(maintenances,0,true);
        repairer_list.setAdapter(mRepairAdapter);

        RecyclerView works_list = findViewById(R.id.works_list);
        works_list.setLayoutManager(new LinearLayoutManager(this));
        works_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        maintenances = new ArrayList<>();
        maintenances.add(MaintenanceRepairerWorkAdapter.header(this, 1));
        mWorkAdapter = new MaintenanceRepairerWorkAdapter(maintenances,1,true);
        works_list.setAdapter(mWorkAdapter);

        findViewById(R.id.add_repairer).setOnClickListener(this);
        findViewById(R.id.add_works).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        // Approvers scroll horizontally with a transparent 10dp gap between tiles.
        mManagerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mManagerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
        mAdapter = new ExpenseManagerAdapter(null);
        mAdapter.setOnItemClickListener(this);
        // With only this placeholder present, addMaintenance refuses to submit until at least one
        // real approver is chosen.
        mAdapter.addData(new OpenManager());
        mManagerView.setAdapter(mAdapter);

        mMaintenanceType.setOnClickListener(this);
        mVehicle.setOnClickListener(this);
        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);


        // The photo strip is laid out in reverse; the submit handler casts this adapter to
        // OtherImageAdapter to read the chosen images.
        mOtherRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        mOtherRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
        mOtherRecyclerView.setAdapter(GalleryImageFactory.onSelectMultiImage(MAX_OTHER_IMG));

        mStartDate.setAlwaysCleanBtn(false);
        mEndDate.setAlwaysCleanBtn(false);
        mMaintenanceType.setAlwaysCleanBtn(false);
        mVehicle.setAlwaysCleanBtn(false);

        // Both dates default to today; addMaintenance does not validate them further.
        mStartDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        mEndDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        mSTime.setOnClickListener(this);
        mETime.setOnClickListener(this);

        // The response is handled in onResult, where it overwrites the vehicle field with the
        // user's own vehicle.
        Cheoa.getSession().updateToken(this);
        // Only when bit 0 of the group code is set is the manager list fetched to preselect an
        // approver.
        if ((getCurrentUser().getGroupCode() & 1L) > 0) {
            Cheoa.getSession().listManager(new ListManagerReq(), this);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenManager item = mAdapter.getItem(position);
        // Only the placeholder (an entry with an empty id) reacts; tapping an already chosen
        // approver does nothing.
        if (item != null && TextUtils.isEmpty(item.getId())) {
            List<OpenManager> data = mAdapter.getData();
            Intent intent = new Intent(this, ExpenseManagerActivity.class);
            // The current list, placeholder included, is passed only when at least one approver is
            // chosen, e.g. size 3 means two approvers plus the placeholder.
            if (data.size() > 1)
                intent.putExtra("ExpenseManagerActivity", (Serializable) data);

            startActivityForResult(intent, MANAGER);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_repairer:
                // Dialog type 0 matches the repair adapter's type; the labour branch below uses
                // type 1 for mWorkAdapter.
                RepairWorkDialog repairDialog = new RepairWorkDialog().setType(0);
                repairDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        OpenMaintenance openMaintenance = repairDialog.getOpenMaintenance();
                        // A null item is ignored; otherwise it is appended after the header and
                        // the total is recomputed.
                        if (openMaintenance != null){
                            mRepairAdapter.addData(openMaintenance);
                            amountFee();
                        }
                    }
                });
                repairDialog.show(getSupportFragmentManager(), "repairer");
                break;
            case R.id.add_works:
                RepairWorkDialog workDialog = new RepairWorkDialog().setType(1);
                workDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        OpenMaintenance openMaintenance = workDialog.getOpenMaintenance();
                        if (openMaintenance != null){
                            mWorkAdapter.addData(openMaintenance);
                            amountFee();
                        }
                    }
                });
                workDialog.show(getSupportFragmentManager(), "work");
                break;
            // The boolean array selects which wheels the picker shows; only the fourth and fifth
            // (hour and minute) are on, and the result is formatted as HH:mm.
            case R.id.e_time:
                if (mEndTimePicker == null) {
                    mEndTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mETime.setText(DateUtil.getHHmm(date.getTime()));
                        }
                    }).setTitleText(getString(R.string.label_e_time))
                            .setType(new boolean[]{false, false, false, true, true, false})

                            .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .build();
                }
                // Hides the soft keyboard before the picker is shown.
                KeyboardUtils.hideSoftInput(this);
                mEndTimePicker.show();
                break;
            case R.id.end_date:
                if (mEndCalendar == null) {
                    mEndCalendar = CalendarDialog.newInstance(this, false);
                    mEndCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            mEndCalendar.dismiss();

                            // One is added to the month the listener reports, so a month value of
                            // 0 is written as 1.
                            mEndDate.setText(DateUtil.getYYYMMDDForStr(year, (month + 1), day));
                        }
                    });
                }

                mEndCalendar.show(getSupportFragmentManager(), "end_date");
                break;
            case R.id.maintenance_type:
                if (mMenu == null) {
                    // Titles map to type codes 1, 2 and 4; a title matching none of them changes
                    // the text but leaves the previous tag in place.
                    mMenu = new PopMenuHelper(R.menu.maintenance_type, mMaintenanceType, new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            CharSequence title = item.getTitle();
                            mMaintenanceType.setText(title);
                            if (title.equals(getString(R.string.label_maintenance_1))) {
                                mMaintenanceType.setTag(1);
                            } else if (title.equals(getString(R.string.label_maintenance_2))) {
                                mMaintenanceType.setTag(2);
                            } else if (title.equals(getString(R.string.label_maintenance_4))) {
                                mMaintenanceType.setTag(4);
                            }
                            return false;
                        }
                    });
                }

                mMenu.showMenu(this);
                break;
            case R.id.s_time:
                if (mStartTimePicker == null) {
                    mStartTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mSTime.setText(DateUtil.getHHmm(date.getTime()));
                        }
                    }).setTitleText(getString(R.string.label_s_time))
                            .setType(new boolean[]{false, false, false, true, true, false})
                            .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .build();
                }
                KeyboardUtils.hideSoftInput(this);
                mStartTimePicker.show();
                break;
            case R.id.start_date:
                if (mStartCalendar == null) {
                    mStartCalendar = CalendarDialog.newInstance(this, false);
                    mStartCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            mStartCalendar.dismiss();
                            mStartDate.setText(DateUtil.getYYYMMDDForStr(year, (month + 1), day));
                        }
                    });
                }

                mStartCalendar.show(getSupportFragmentManager(), "start_date");
                break;
            case R.id.vehicle:
                // The chosen vehicle returns under the VEHICLE code and fills both text and tag.
                startActivityForResult(new Intent(this, VehicleActivity.class).putExtra("StickyRecyclerActivity", true), VEHICLE);
                break;
            case R.id.submit:
                // The image list is captured before validation so that addMaintenance and its
                // upload loop work on the same PhotoInfo objects.
                OtherImageAdapter adapter = (OtherImageAdapter) mOtherRecyclerView.getAdapter();
                if (adapter != null) {
                    mOthers = adapter.getImageDataList();
                }

                addMaintenance();

                break;
        }
    }

    /**
     * Sums the amount of every row except the header in both adapters. Amounts that fail to parse,
     * including null, are skipped by the empty catch. Example: repair rows "120" and "abc" plus
     * labour row "30.5" give 150.5, shown as "150.5".
     */
    public void amountFee(){
        // 维修
        List<OpenMaintenance> data = mRepairAdapter.getData();
        int i = 1;
        double total = 0;

        // With only the header present the loop is skipped and that list contributes nothing.
        if (data.size() > i) {
            for (; i < data.size(); i++) {
                OpenMaintenance openMaintenance = data.get(i);
                try {
                    total += Double.parseDouble(openMaintenance.getAmount());
                } catch (Exception e) {
                }
            }
        }

        // 工时费
        i = 1;
        data =  mWorkAdapter.getData();
        if (data.size() > i) {
            for (; i < data.size(); i++) {
                OpenMaintenance openMaintenance = data.get(i);
                try {
                    total += Double.parseDouble(openMaintenance.getAmount());
                } catch (Exception e) {
                }
            }
        }

        // A zero total, whether from no rows or from rows summing to zero, clears the field so its
        // hint shows.
        if (total == 0) {
            mAmount.setText(null);
        } else {
            mAmount.setText(String.valueOf(total));
        }
    }

    /**
     * Checks type, vehicle, reason and approvers in that order, showing the failing field's hint
     * or a toast and stopping at the first failure. It runs again after every successful upload,
     * so these checks and the progress dialog repeat on each pass.
     */
    private void addMaintenance() {
        Integer type = (Integer) mMaintenanceType.getTag();
        if (type == null) {
            ToastUtil.error(this, mMaintenanceType.getHint().toString());
            return;
        }

        String vehicleId = (String) mVehicle.getTag();
        if (TextUtils.isEmpty(vehicleId)) {
            ToastUtil.error(this, mVehicle.getHint().toString());
            return;
        }

        String startDate = mStartDate.getText().toString();
        String endDate = mEndDate.getText().toString();

        String reason = mReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.error(this, mReason.getHint().toString());
            return;
        }

        List<OpenManager> managers = mAdapter.getData();
        // A size of 1 or less means only the placeholder is present.
        if (managers.size() <= 1) {
            ToastUtil.error(this, R.string.toast_select_manager_empty);
            return;
        }

        showProgressLoading(false, false);

        // Unused slots are sent as empty strings.
        String pic1 = "";
        String pic2 = "";
        String pic3 = "";
        String pic4 = "";
        String pic5 = "";
        if (mOthers != null && mOthers.size() > 0) {
            pic1 = mOthers.get(0).getPhotoPath();
            if (mOthers.size() > 1)
                pic2 = mOthers.get(1).getPhotoPath();
            if (mOthers.size() > 2)
                pic3 = mOthers.get(2).getPhotoPath();
            if (mOthers.size() > 3)
                pic4 = mOthers.get(3).getPhotoPath();
            if (mOthers.size() > 4)
                pic5 = mOthers.get(4).getPhotoPath();
        }

        // Each pass uploads only the first photo whose path is not yet an http URL and returns.
        // The success callback stores the returned path in that PhotoInfo and calls this method
        // again, which moves past the slot once its path begins with http; three local photos
        // therefore mean three uploads and a fourth pass that sends the request.
        if (!TextUtils.isEmpty(pic1) && !pic1.startsWith("http")) {
            onUploadImage(mOthers.get(0));
            return;
        }

        if (!TextUtils.isEmpty(pic2) && !pic2.startsWith("http")) {
            onUploadImage(mOthers.get(1));
            return;
        }
        if (!TextUtils.isEmpty(pic3) && !pic3.startsWith("http")) {
            onUploadImage(mOthers.get(2));
            return;
        }
        if (!TextUtils.isEmpty(pic4) && !pic4.startsWith("http")) {
            onUploadImage(mOthers.get(3));
            return;
        }
        if (!TextUtils.isEmpty(pic5) && !pic5.startsWith("http")) {
            onUploadImage(mOthers.get(4));
            return;
        }

        AddMaintenanceReq addMaintenanceReq = new AddMaintenanceReq();
        addMaintenanceReq.setMaintenanceType(type);
        addMaintenanceReq.setStartDate(startDate);
        addMaintenanceReq.setEndDate(endDate);
        addMaintenanceReq.setVehicleId(vehicleId);
        addMaintenanceReq.setReason(reason);
        addMaintenanceReq.setRepairer(mRepairer.getText().toString().trim());
        addMaintenanceReq.setAmount(mAmount.getText().toString().trim());
        addMaintenanceReq.setStartTime(mSTime.getText().toString());
        addMaintenanceReq.setEndTime(mETime.getText().toString());

        addMaintenanceReq.setPic1(pic1);
        addMaintenanceReq.setPic2(pic2);
        addMaintenanceReq.setPic3(pic3);
        addMaintenanceReq.setPic4(pic4);
        addMaintenanceReq.setPic5(pic5);

        // A copy is taken so that dropping the trailing placeholder leaves the adapter's data
        // untouched.
        List<OpenManager> approvers = new ArrayList<>(managers);
        approvers.remove(approvers.size() - 1);
        // Builds the extend payload as {"approval":[{"managerId":…,"name":…}, …]}; a JSONException
        // is only printed, so a partly filled object can still be sent.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (OpenManager datum : approvers) {
                JSONObject object = new JSONObject();
                object.put("managerId", datum.getId());
                object.put("name", datum.getNickname());
                jsonArray.put(object);
            }
            jsonObject.put("approval", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 维修
         List<OpenMaintenance> data = new ArrayList<>(mRepairAdapter.getData());
        if (data.size() > 1) {
            data.remove(0);
            OpenMaintenance openMaintenance = new OpenMaintenance();
            openMaintenance.setRepairs(data);
            addMaintenanceReq.setMaintenanceRepair(openMaintenance);
        }

        // 工时费
         data =  new ArrayList<>(mWorkAdapter.getData());
        if (data.size() > 1) {
            data.remove(0);
            OpenMaintenance openMaintenance = new OpenMaintenance();
            openMaintenance.setWorks(data);
            addMaintenanceReq.setMaintenanceWork(openMaintenance);
        }
        addMaintenanceReq.setExtend(jsonObject.toString());
        // The reply arrives in onResult, which closes the screen on success.
        Cheoa.getSession().addMaintenance(addMaintenanceReq, this);
    }

    private void onUploadImage(PhotoInfo photoInfo) {
        // One helper is reused, but each call installs a new listener, so only the latest upload's
        // callbacks run.
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }


        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String path, String url) {
                // Replacing the path here is what lets the next addMaintenance pass skip this
                // photo.
                if (photoInfo != null)
                    photoInfo.setPhotoPath(path);

                addMaintenance();
            }

            @Override
            public void onError() {
                // On failure the progress dialog is dismissed and submission stops; tapping submit
                // starts the whole sequence again.
                ToastUtil.error(MaintenanceAddActivity.this, R.string.toast_file_upload_error);
                dismissProgress();
            }
        });

        // photoInfo is dereferenced here, so the null check in onSuccess does not cover a null
        // argument.
        mOSSHelper.asyncPut(photoInfo.getPhotoPath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, for example when the child activity returns no data, leaves the form
        // unchanged; resultCode is not checked.
        if (data == null) {
            return;
        }
        if (requestCode == VEHICLE) {
            // The selected vehicle comes back as a Serializable under the same key used for the
            // request.
            OpenVehicle vehicle = (OpenVehicle) data.getSerializableExtra("StickyRecyclerActivity");
            mVehicle.setText(vehicle.getPlateNo());
            mVehicle.setTag(vehicle.getId());
        } else if (requestCode == MANAGER) {
            List<OpenManager> list = (List<OpenManager>) data.getSerializableExtra("ExpenseManagerActivity");
            // The picker returns only real approvers, so the blank placeholder is appended again
            // before the list is shown.
            list.add(new OpenManager());
            mAdapter.setNewData(list);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // The token response fills the vehicle from the current user, overwriting any vehicle
            // picked before it arrived.
            if (response instanceof UpdateTokenResp) {
                User user = ((UpdateTokenResp) response).getData();
                mVehicle.setText(user.getPlateNo());
                mVehicle.setTag(user.getVehicleId());
            } else if (request instanceof AddMaintenanceReq) {
                setResult(Constants.ReloadCode);
                finish();
            }else if (response instanceof ListManagerResp) {
                List<OpenManager> data = ((ListManagerResp) response).getData();
                // An empty manager list leaves the adapter untouched.
                if (data.size() > 0){
                    List<OpenManager> list = new ArrayList<>();
                    for (OpenManager datum : data) {
                        // Keeps only the first manager whose id equals this fixed value; if none
                        // matches, the list ends up holding just the placeholder.
                        if ("140ebe03d14".equals(datum.getId())){
                            list.add(datum);
                            break;
                        }
                    }
                    list.add(new OpenManager());
                    mAdapter.setNewData(list);
                }

            }
        } else
            ToastUtil.warning(this, response.getMessage());
    }
}
