/*
 * Collects a new leave request (type, start and end dates and times, day count, reason, up to five
 * photos and a list of approvers) and submits it through the session. Approvers are shown in a
 * horizontal list that ends with an empty OpenManager acting as an "add" tile. Tapping that tile
 * opens the manager picker, and both the picker's result and the default-approver lookup rebuild
 * the list with the tile appended again. On submit, addLeave validates the form and uploads local
 * photos one at a time, calling itself again after each upload until every photo path is a URL.
 * Only then does it send the request, and a successful response closes the screen with a reload
 * result.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import com.welteren.driver.adapter.OtherImageAdapter;
import com.welteren.driver.dialog.CalendarDialog;
import com.welteren.driver.factory.GalleryImageFactory;
import com.welteren.driver.factory.OSSHelper;
import com.welteren.driver.utils.Constants;
import com.welteren.driver.utils.DateUtil;
import com.welteren.driver.view.MaterialEditTextClear;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddLeaveReq;
import com.work.api.open.model.ListManagerReq;
import com.work.api.open.model.ListManagerResp;
import com.work.api.open.model.client.OpenExpense;
import com.work.api.open.model.client.OpenManager;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAddActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Request codes for the leave-type picker and the manager picker, which onActivityResult tells
     * apart.
     */
    private static final int LEAVE_TYPE = 1;
    private static final int MANAGER = 3;
    private EditText mLeaveType, mDay, mReason;
    private MaterialEditTextClear mStartDate, mEndDate;
    private RecyclerView mOtherRecyclerView;
    /**
     * The photo limit given to the gallery adapter, which matches the five pic slots that addLeave
     * fills.
     */
    private static final int MAX_OTHER_IMG = 5;
    /**
     * A snapshot of the selected photos taken on each submit; upload callbacks rewrite the paths
     * of these same objects.
     */
    private List<PhotoInfo> mOthers;
    // 审批人
    private RecyclerView mManagerView;

    /**
     * Approver list adapter; its last item is the empty placeholder that serves as the add tile.
     */
    private ExpenseManagerAdapter mAdapter;
    private TimePickerView mStartTimePicker, mEndTimePicker;
    private CalendarDialog mStartCalendar, mEndCalendar;
    /**
     * Created on the first upload and reused afterwards; each upload installs a new listener on
     * it.
     */
    private OSSHelper mOSSHelper;
    private EditText mSTime, mETime;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mLeaveType = findViewById(R.id.leave_type);
        mStartDate = findViewById(R.id.start_date);
        mSTime = findViewById(R.id.s_time);
        mEndDate = findViewById(R.id.end_date);
        mETime = findViewById(R.id.e_time);
        mDay = findViewById(R.id.day);
        mReason = findViewById(R.id.reason);
        mOtherRecyclerView = findViewById(R.id.other_recycler_view);
        mManagerView = findViewById(R.id.approval_view);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        mManagerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mManagerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
        mAdapter = new ExpenseManagerAdapter(null);
        mAdapter.setOnItemClickListener(this);
        // Adds the placeholder tile; while it is the only item, addLeave treats the approver list
        // as empty.
        mAdapter.addData(new OpenManager());
        mManagerView.setAdapter(mAdapter);

        mLeaveType.setOnClickListener(this);
        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        // The photo list is laid out horizontally in reverse order.
        mOtherRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        mOtherRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
        // The factory's adapter is later cast to OtherImageAdapter when the form is submitted.
        mOtherRecyclerView.setAdapter(GalleryImageFactory.onSelectMultiImage(MAX_OTHER_IMG));

        mStartDate.setAlwaysCleanBtn(false);
        mEndDate.setAlwaysCleanBtn(false);


        // Both dates default to today, formatted by DateUtil; the start and end times begin empty.
        mStartDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        mEndDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        mSTime.setOnClickListener(this);
        mETime.setOnClickListener(this);

        // Only when the lowest bit of the group code is set is a default approver fetched.
        if ((getCurrentUser().getGroupCode() & 1L) > 0L) {
            // The response is handled in onResult, which keeps at most one manager from the
            // returned list.
            Cheoa.getSession().listManager(new ListManagerReq(), this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Assumes the photo list still uses the factory's OtherImageAdapter; if there is
                // no adapter, mOthers keeps its previous value.
                OtherImageAdapter otherAdapter = (OtherImageAdapter) mOtherRecyclerView.getAdapter();
                if (otherAdapter != null) {
                    mOthers = otherAdapter.getImageDataList();
                }
                // Each tap re-reads the selected photos, so photos removed since the last attempt
                // are dropped.
                addLeave();
                break;

            case R.id.leave_type:
                Intent intent = new Intent(this, LeaveTypeActivity.class);
                startActivityForResult(intent, LEAVE_TYPE);
                break;

            case R.id.start_date:
                if (null == mStartCalendar) {
                    // Each calendar dialog is built once on first use and reused on later taps.
                    mStartCalendar = CalendarDialog.newInstance(this, false);
                    mStartCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            mStartCalendar.dismiss();
                            // The dialog reports a zero-based month, so 0 is passed on as 1.
                            mStartDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, day));

                        }
                    });
                }
                mStartCalendar.show(getSupportFragmentManager(), "start_date");
                break;

            case R.id.end_date:
                if (null == mEndCalendar) {
                    mEndCalendar = CalendarDialog.newInstance(this, false);
                    mEndCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int day) {
                            super.onSelectDate(year, month, day);
                            mEndCalendar.dismiss();
                            mEndDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, day));
                        }
                    });
                }
                mEndCalendar.show(getSupportFragmentManager(), "end_date");
                break;


            case R.id.s_time:
                if (null == mStartTimePicker) {
                    mStartTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mSTime.setText(DateUtil.getHHmm(date.getTime()));
                        }
                    })
                            .setTitleText(getString(R.string.label_s_time))
                            .setType(new boolean[]{false, false, false, true, true, false}) // 分别对应年月日时分秒，默认全部显示
                            .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .build();
                }
                // Hides the soft keyboard so it does not cover the time picker.
                KeyboardUtils.hideSoftInput(this);
                mStartTimePicker.show();
                break;

            case R.id.e_time:
                if (mEndTimePicker == null) {
                    mEndTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mETime.setText(DateUtil.getHHmm(date.getTime()));
                        }
                    })
                            .setTitleText(getString(R.string.label_e_time))
                            .setType(new boolean[]{false, false, false, true, true, false}) // 分别对应年月日时分秒，默认全部显示
                            .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                            .build();
                }
                KeyboardUtils.hideSoftInput(this);
                mEndTimePicker.show();
                break;
        }
    }

    /**
     * Validates the form, makes sure every selected photo has been uploaded, and then sends
     * AddLeaveReq. A call that finds a local photo starts that one upload and returns, and the
     * upload's success callback runs this method again, so each call uploads at most one photo.
     */
    private void addLeave() {
        // 请假类型
        String leaveType = (String) mLeaveType.getTag();
        if (TextUtils.isEmpty(leaveType)) {
            ToastUtil.error(this, mLeaveType.getHint().toString().trim());
            return;
        }
        // 开始日期
        String startDate = mStartDate.getText().toString();
        // 结束日期
        String endDate = mEndDate.getText().toString();
        // 天数
        String days = mDay.getText().toString().trim();
        // Only the leave type, the day count and the approver list are checked; the dates always
        // hold at least today's default.
        if (TextUtils.isEmpty(days)) {
            ToastUtil.error(this, mDay.getHint().toString().trim());
            return;
        }
        // 理由
        String reason = mReason.getText().toString().trim();
        // 审核人
        List<OpenManager> managers = mAdapter.getData();
        // A size of 1 means the list holds only the placeholder: [placeholder] is rejected, while
        // [A, placeholder] passes.
        if (managers.size() <= 1) {
            ToastUtil.error(this, R.string.toast_select_manager_empty);
            return;
        }

        // The progress dialog stays up while photos are uploaded and is dismissed by the upload
        // error callback.
        showProgressLoading(false, false);

        String pic1 = "", pic2 = "", pic3 = "", pic4 = "", pic5 = "";
        // Unused slots stay empty strings; with two photos, pic1 and pic2 are set and pic3 to pic5
        // are "".
        if (mOthers != null && mOthers.size() > 0) {
            pic1 = mOthers.get(0).getPhotoPath();
            pic2 = mOthers.size() > 1 ? mOthers.get(1).getPhotoPath() : "";
            pic3 = mOthers.size() > 2 ? mOthers.get(2).getPhotoPath() : "";
            pic4 = mOthers.size() > 3 ? mOthers.get(3).getPhotoPath() : "";
            pic5 = mOthers.size() > 4 ? mOthers.get(4).getPhotoPath() : "";
        }

        // A non-empty path that does not start with "http" is treated as a local file and uploaded
        // first. For example, with photos [local, url, local], the first call uploads photo 1, the
        // second uploads photo 3, and the third sends the request.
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

        AddLeaveReq addLeaveReq = new AddLeaveReq();
        addLeaveReq.setLeaveTypeId(leaveType);
        addLeaveReq.setStartDate(startDate);
        addLeaveReq.setStartTime(mSTime.getText().toString());
        addLeaveReq.setEndTime(mETime.getText().toString().trim());
        addLeaveReq.setEndDate(endDate);
        addLeaveReq.setDays(days);
        addLeaveReq.setPic1(pic1);
        addLeaveReq.setPic2(pic2);
        addLeaveReq.setPic3(pic3);
        addLeaveReq.setPic4(pic4);
        addLeaveReq.setPic5(pic5);
        addLeaveReq.setReason(reason);


        // Works on a copy so that removing the trailing placeholder leaves the adapter's data
        // untouched.
        List<OpenManager> approvers = new ArrayList<>(managers);
        approvers.remove(approvers.size() - 1);

        // Builds {"approval":[{"managerId":…,"name":…},…]} with the approvers in list order.
        JSONObject extend = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (OpenManager m : approvers) {
                JSONObject object = new JSONObject();
                object.put("managerId", m.getId());
                object.put("name", m.getNickname());
                array.put(object);
            }
            extend.put("approval", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        addLeaveReq.setExtend(extend.toString());
        Cheoa.getSession().addLeave(addLeaveReq, this);
    }

    /**
     * Uploads one photo through OSSHelper.asyncPut; because the helper is shared, the listener is
     * replaced each time so the callback refers to the right PhotoInfo.
     */
    private void onUploadImage(final PhotoInfo photoInfo) {
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }
        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String url, String localPath) {
                if (photoInfo != null) {
                    // Stores the uploaded URL in place of the local path before addLeave checks
                    // all photos again.
                    photoInfo.setPhotoPath(url);
                }
                // Re-enters addLeave, which moves on to the next local photo or sends the request.
                addLeave();
            }

            @Override
            public void onError() {
                ToastUtil.error(LeaveAddActivity.this, R.string.toast_file_upload_error);
                // The upload chain stops here and the user has to submit again; photos that were
                // already uploaded keep their URLs and are skipped on the retry.
                dismissProgress();
            }
        });
        String photoPath = photoInfo.getPhotoPath();
        mOSSHelper.asyncPut(photoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker that returns no data leaves the form unchanged.
        if (data == null) {
            return;
        }

        if (requestCode == LEAVE_TYPE) {
            OpenExpense openExpense = (OpenExpense) data.getSerializableExtra("ExpenseTypeActivity");
            // The type picker returns an OpenExpense under the key "ExpenseTypeActivity"; its name
            // is displayed and its id is stored in the tag that addLeave reads.
            mLeaveType.setText(openExpense.getTypeName());
            mLeaveType.setTag(openExpense.getId());
        } else if (requestCode == MANAGER) {
            List<OpenManager> openManagers = (List<OpenManager>) data.getSerializableExtra(ExpenseManagerActivity.class.getSimpleName());
            // Re-appends the placeholder so the add tile stays last after the picker's list
            // replaces the current one.
            openManagers.add(new OpenManager());
            mAdapter.setNewData(openManagers);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (request instanceof AddLeaveReq) {
                // Tells the calling screen, through Constants.ReloadCode, that its data should be
                // reloaded.
                setResult(Constants.ReloadCode);
                finish();
            } else if (response instanceof ListManagerResp) {
                List<OpenManager> managers = ((ListManagerResp) response).getData();
                // An empty result leaves the list unchanged. Otherwise only the first manager
                // whose id equals the fixed id is kept, followed by the placeholder; if no id
                // matches, only the placeholder remains.
                if (managers.size() > 0) {
                    List<OpenManager> openManagers = new ArrayList<>();
                    for (OpenManager openManager : managers) {
                        if ("140ebe03d14".equals(openManager.getId())) {
                            openManagers.add(openManager);
                            break;
                        }
                    }
                    openManagers.add(new OpenManager());
                    mAdapter.setNewData(openManagers);
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenManager openManager = mAdapter.getItem(position);
        // Only the placeholder, which has an empty id, opens the picker; tapping a real approver
        // does nothing.
        if (openManager != null && TextUtils.isEmpty(openManager.getId())) {
            List<OpenManager> list = mAdapter.getData();
            Intent intent = new Intent(this, ExpenseManagerActivity.class);
            if (list.size() > 1) {
                // Once at least one approver is chosen, the current list, including the
                // placeholder, is sent so the picker can start from it.
                intent.putExtra(ExpenseManagerActivity.class.getSimpleName(), (Serializable) list);
            }
            startActivityForResult(intent, MANAGER);
        }
    }
}
