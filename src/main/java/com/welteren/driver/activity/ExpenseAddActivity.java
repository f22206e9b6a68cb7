/*
 * Form for entering and submitting a new expense. The type, vehicle, oil card and approver pickers
 * are separate activities started for a result, and onActivityResult stores each choice's display
 * text in the field and its id in the view tag. On submit, addExpense validates the form and
 * uploads any local images one at a time through OSSHelper. Each successful upload calls
 * addExpense again until every picture slot holds an http URL, and then it sends AddExpenseReq
 * with the approvers encoded as JSON. Choosing the oil type shows the oil fields and attaches a
 * watcher that derives the fuel quantity from the amount and the price.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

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
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddExpenseReq;
import com.work.api.open.model.ListManagerReq;
import com.work.api.open.model.ListManagerResp;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.client.OpenExpense;
import com.work.api.open.model.client.OpenManager;
import com.work.api.open.model.client.OpenOilCard;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;
import com.pelrono.db.model.User;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseAddActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, TextWatcher {

    /**
     * Picker-backed fields keep the chosen id in the view tag, and addExpense reads ids from there
     * rather than from the text.
     */
    private EditText mExpenseType;
    private EditText mDate;
    private EditText mVehicle;
    private EditText mTravel;
    private EditText mAmount;
    private RecyclerView mOtherRecyclerView;
    private RecyclerView mManagerView;

    /**
     * Approver strip; its last entry is always an empty OpenManager that acts as the "add" tile,
     * re-added after every setNewData.
     */
    private ExpenseManagerAdapter mAdapter;

    private OSSHelper mOSSHelper;
    private CalendarDialog mCalendar;

    /**
     * Request codes for the picker activities; each one selects a branch in onActivityResult.
     */
    private static final int EXPENSE_TYPE = 1;
    private static final int VEHICLE = 2;
    private static final int MANAGER = 3;
    private static final int OIL_CARD = 5;
    /**
     * Also the number of picture slots (pic1 to pic5) that addExpense fills.
     */
    private static final int MAX_OTHER_IMG = 5;

    private EditText mRemark;
    private EditText mFuelAmount;
    /**
     * Image list captured at submit. After a successful upload each entry's path is replaced by
     * its URL, so later passes skip that entry.
     */
    private List<PhotoInfo> mOthers;
    private EditText mContent;
    private EditText mOilCard;
    private MaterialEditText mOilPrice;
    private EditText mOilType;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mExpenseType = (EditText) findViewById(R.id.expense_type);
        mDate = (EditText) findViewById(R.id.date);
        mVehicle = (EditText) findViewById(R.id.vehicle);
        mTravel = (EditText) findViewById(R.id.travel);
        mAmount = (EditText) findViewById(R.id.amount);
        mContent = (EditText) findViewById(R.id.content);
        mOtherRecyclerView = (RecyclerView) findViewById(R.id.other_recycler_view);
        mManagerView = (RecyclerView) findViewById(R.id.approval_view);
        mRemark = (EditText) findViewById(R.id.remark);
        mFuelAmount = (EditText) findViewById(R.id.fuel_amount);

        mOilCard = findViewById(R.id.oil_card);
        mOilPrice = findViewById(R.id.oil_price);
        mOilType = findViewById(R.id.oil_type);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        mManagerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false));
        mManagerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.dp_10)
                .build());
        mAdapter = new ExpenseManagerAdapter(null);
        mAdapter.setOnItemClickListener(this);
        // This is the placeholder "add" tile, and addExpense requires at least one real approver
        // in front of it.
        mAdapter.addData(new OpenManager());
        mManagerView.setAdapter(mAdapter);

        mExpenseType.setOnClickListener(this);
        // Changes to the type text switch the oil-specific fields on or off through
        // afterTextChanged.
        mExpenseType.addTextChangedListener(this);

        mDate.setOnClickListener(this);
        mVehicle.setOnClickListener(this);
        mOilCard.setOnClickListener(this);

        // Defaults the date to today.
        mDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));

        findViewById(R.id.submit).setOnClickListener(this);

        mOtherRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, true));
        mOtherRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.dp_10)
                .build());

        // The factory adapter is later cast to OtherImageAdapter on submit to read the selected
        // images.
        mOtherRecyclerView.setAdapter(GalleryImageFactory.onSelectMultiImage(MAX_OTHER_IMG));

        //更新token
        Cheoa.getSession().updateToken(this);

        // The approver list and its preselection are only fetched when the lowest bit of the
        // user's group code is set.
        if ((getCurrentUser().getGroupCode() & 1L) > 0L) {
            Cheoa.getSession().listManager(new ListManagerReq(), this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expense_type:
                startActivityForResult(new Intent(this, ExpenseTypeActivity.class), EXPENSE_TYPE);
                break;
            case R.id.date:
                // The dialog is built on first use and reused; the listener formats the date with
                // the month shifted by one, so 0 becomes 1.
                if (mCalendar == null) {
                    mCalendar = CalendarDialog.newInstance(this, false);
                    mCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int month, int dayOfMonth) {
                            super.onSelectDate(year, month, dayOfMonth);
                            mCalendar.dismiss();
                            mDate.setText(DateUtil.getYYYMMDDForStr(year, month + 1, dayOfMonth));
                        }
                    });
                }
                mCalendar.show(getSupportFragmentManager(), "date");
                break;
            case R.id.vehicle:
                startActivityForResult(
                        new Intent(this, VehicleActivity.class)
                                .putExtra(StickyRecyclerActivity.class.getSimpleName(), true),
                        VEHICLE);
                break;
            case R.id.oil_card:
                startActivityForResult(
                        new Intent(this, OilCardActivity.class)
                                .putExtra(OilCardActivity.class.getSimpleName(), true),
                        OIL_CARD);
                break;
            case R.id.submit:
                // Images are read at submit time so that later additions or removals in the picker
                // are included.
                OtherImageAdapter adapter = (OtherImageAdapter) mOtherRecyclerView.getAdapter();
                if (adapter != null) {
                    mOthers = adapter.getImageDataList();
                }
                addExpense();
                break;
        }
    }

    private void addExpense() {

        // The type id comes from the tag set by the type picker, and each field's hint doubles as
        // its error message.
        String expenseType = (String) mExpenseType.getTag();
        if (TextUtils.isEmpty(expenseType)) {
            ToastUtil.error(this, mExpenseType.getHint().toString().trim());
            return;
        }
        String date = mDate.getText().toString();
        if (TextUtils.isEmpty(date)) {
            ToastUtil.error(this, mDate.getHint().toString());
            return;
        }
        String amount = mAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.error(this, mAmount.getHint().toString());
            return;
        }
        String content = mContent.getText().toString().trim();

        List<OpenManager> managerList = mAdapter.getData();
        // A size of one or less means only the placeholder tile is present and no approver has
        // been chosen.
        if (managerList.size() <= 1) {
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
        // For example, with two local images the first call uploads image 0 and returns. Its
        // success rewrites that path to a URL and calls again, which then uploads image 1. The
        // third call passes all five checks and sends the request.
        if (mOthers != null && mOthers.size() > 0) {
            pic1 = mOthers.get(0).getPhotoPath();

            if (mOthers.size() > 1) {
                pic2 = mOthers.get(1).getPhotoPath();
            }
            if (mOthers.size() > 2) {
                pic3 = mOthers.get(2).getPhotoPath();
            }
            if (mOthers.size() > 3) {
                pic4 = mOthers.get(3).getPhotoPath();
            }
            if (mOthers.size() > 4) {
                pic5 = mOthers.get(4).getPhotoPath();
            }
        }

        // Local images are uploaded one at a time; each upload calls addExpense() again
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

        // The vehicle is optional and is sent as an empty string when none is set.
        String vehicleId = (String) mVehicle.getTag();
        if (vehicleId == null) {
            vehicleId = "";
        }
        String travel = mTravel.getText().toString();
        String remark = mRemark.getText().toString().trim();

        AddExpenseReq req = new AddExpenseReq();
        req.setTypeId(expenseType);
        req.setDate(date);
        req.setAmount(amount);
        req.setFuelAmount(mFuelAmount.getText().toString().trim());
        // The oil card tag is null unless an oil card was picked while the oil type was selected.
        req.setOilCardId((String) mOilCard.getTag());
        req.setContent(content);
        req.setVehicleId(vehicleId);
        req.setTravel(travel);
        req.setOilPrice(mOilPrice.getText().toString().trim());
        req.setOilType(mOilType.getText().toString().trim());
        req.setPic1(pic1);
        req.setPic2(pic2);
        req.setPic3(pic3);
        req.setPic4(pic4);
        req.setPic5(pic5);
        req.setRemark(remark);
        // Drop the trailing placeholder entry used as the "add" button
        managerList = new ArrayList<>(managerList);
        // The list is copied first, so removing the placeholder leaves the adapter's own list
        // intact.
        managerList.remove(managerList.size() - 1);


        // Builds {"approval":[{"managerId":…,"name":…},…]} in approver order. A JSONException is
        // only printed, and whatever was built is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (OpenManager manager : managerList) {
                JSONObject object = new JSONObject();
                object.put("managerId", manager.getId());
                object.put("name", manager.getNickname());
                jsonArray.put(object);
            }

            jsonObject.put("approval", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        req.setExtend(jsonObject.toString());
        Cheoa.getSession().addExpense(req, this);
    }

    private void onUploadImage(final PhotoInfo photoInfo) {
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }
        // The listener is replaced on every call; this works because only one upload is in flight
        // at a time.
        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String url, String localPath) {
                if (photoInfo != null) {
                    // The local path is overwritten with the uploaded URL, so the re-entered
                    // addExpense treats this image as done.
                    photoInfo.setPhotoPath(url);
                }
                addExpense();
            }

            @Override
            public void onError() {
                ToastUtil.error(ExpenseAddActivity.this, R.string.toast_file_upload_error);
                // A failed upload stops the chain. A later submit skips the images that already
                // hold URLs.
                dismissProgress();
            }
        });
        String path = photoInfo.getPhotoPath();
        mOSSHelper.asyncPut(path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result returns null data and leaves the form unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == EXPENSE_TYPE) {
            OpenExpense expense = (OpenExpense) data.getSerializableExtra(ExpenseTypeActivity.class.getSimpleName());
            mExpenseType.setText(expense.getTypeName());
            mExpenseType.setTag(expense.getId());
        } else if (requestCode == VEHICLE) {
            OpenVehicle vehicle = (OpenVehicle) data.getSerializableExtra(StickyRecyclerActivity.class.getSimpleName());
            mVehicle.setText(vehicle.getPlateNo());
            mVehicle.setTag(vehicle.getId());
        } else if (requestCode == MANAGER) {
            // The approver picker returns only real approvers, so the placeholder tile is appended
            // again.
            List<OpenManager> managerList = (List<OpenManager>) data.getSerializableExtra(ExpenseManagerActivity.class.getSimpleName());
            managerList.add(new OpenManager());
            mAdapter.setNewData(managerList);
        } else if (requestCode == OIL_CARD) {
            OpenOilCard oilCard = (OpenOilCard) data.getSerializableExtra(OilCardActivity.class.getSimpleName());
            mOilCard.setTag(oilCard.getId());
            mOilCard.setText(oilCard.getCardNumber());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenManager manager = mAdapter.getItem(position);
        if (manager != null) {
            // Tapping a real approver, which has a non-empty id, does nothing; only the
            // placeholder tile opens the picker.
            if (!TextUtils.isEmpty(manager.getId())) {
                return;
            }
            List<OpenManager> managerList = mAdapter.getData();
            Intent intent = new Intent(this, ExpenseManagerActivity.class);
            // The current selection, placeholder included, is passed to the picker only when at
            // least one real approver exists.
            if (managerList.size() > 1) {
                intent.putExtra(ExpenseManagerActivity.class.getSimpleName(),
                        (Serializable) managerList);
            }
            startActivityForResult(intent, MANAGER);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // The save reply is recognised by its request type. The caller then receives
            // Constants.ReloadCode.
            if (request instanceof AddExpenseReq) {
                setResult(Constants.ReloadCode);
                finish();
            } else if (response instanceof UpdateTokenResp) {
                // The token refresh started in onInitValue pre-fills the vehicle from the user
                // record; a later pick from the vehicle picker overwrites it.
                User user = ((UpdateTokenResp) response).getData();
                mVehicle.setText(user.getPlateNo());
                mVehicle.setTag(user.getVehicleId());
            } else if (response instanceof ListManagerResp) {

                List<OpenManager> data = ((ListManagerResp) response).getData();
                if (data.size() > 0) {
                    List<OpenManager> preselected = new ArrayList<>();

                    // Only the first manager with this fixed id is preselected. If none matches,
                    // the strip holds just the placeholder.
                    for (OpenManager manager : data) {
                        if ("140ebe03d14".equals(manager.getId())) {
                            preselected.add(manager);
                            break;
                        }
                    }

                    preselected.add(new OpenManager());
                    mAdapter.setNewData(preselected);

                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    private boolean isOilCard;

    /**
     * Attached to the amount and oil price fields only while the oil type is selected. It computes
     * fuel quantity as amount ÷ price, so 300 and 7.5 give 40.0. An empty or zero input clears the
     * result, and unparsable input leaves the previous value.
     */
    private TextWatcher mOilWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String amount = mAmount.getText().toString();
            String oilPrice = mOilPrice.getText().toString();
            if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(oilPrice)) {
                mFuelAmount.setText(null);
                return;
            }
            try {
                double amountDouble = Double.parseDouble(amount);
                double oilPriceDouble = Double.parseDouble(oilPrice);
                if (amountDouble == 0 || oilPriceDouble == 0) {
                    mFuelAmount.setText(null);
                    return;
                }
                mFuelAmount.setText(decimalFormat.format(amountDouble / oilPriceDouble));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Formats to one decimal place, so 300 / 7 ≈ 42.857 is shown as 42.9.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.0");

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String expenseType = s.toString().trim();
        // The oil fields depend on the type's display text matching the label_oil string exactly.
        if (getString(R.string.label_oil).equals(expenseType)) {
            mOilCard.setVisibility(View.VISIBLE);
            mOilPrice.setVisibility(View.VISIBLE);
            mOilPrice.setMinCharacters(1);
            mOilType.setVisibility(View.VISIBLE);
            mFuelAmount.setEnabled(false);
            isOilCard = true;
            mFuelAmount.setText(null);
            // The watcher is removed before it is added so that choosing the oil type again does
            // not attach it twice.
            mAmount.removeTextChangedListener(mOilWatcher);
            mOilPrice.removeTextChangedListener(mOilWatcher);
            mAmount.addTextChangedListener(mOilWatcher);
            mOilPrice.addTextChangedListener(mOilWatcher);
        } else {
            mOilCard.setVisibility(View.GONE);
            mOilPrice.setVisibility(View.GONE);
            mOilType.setVisibility(View.GONE);
            // Oil values and the card id are cleared so that hidden fields are not sent with a
            // non-oil expense.
            mOilPrice.setText(null);
            mOilType.setText(null);
            mOilCard.setText(null);
            mOilCard.setTag(null);
            mFuelAmount.setText(null);
            // Outside the oil type the fuel amount is entered by hand.
            mFuelAmount.setEnabled(true);
            isOilCard = false;

            mAmount.removeTextChangedListener(mOilWatcher);
            mOilPrice.removeTextChangedListener(mOilWatcher);
        }
    }
}
