/*
 * Loads one scheduling record by an id passed in the launching intent and shows its fixed fields,
 * its waypoints and its server-defined custom fields. The driver can change the stops, the start
 * and end date-times and any editable custom fields, then send an update. onInitView binds the
 * views, onInitValue requests the record, and onResult fills the screen, building the custom rows
 * through addCustomizeEditor; after a successful update it returns Constants.ReloadCode and
 * closes. Custom field edits are written straight into the OpenCustomize objects kept as the tag
 * of mCustomLayout, and extendCustomize later serializes those objects. Submitting runs
 * addSaveTask, which uploads local images one per round through OSSHelper and runs again after
 * each upload until it can send the request.
 */
package com.welteren.driver.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.welteren.driver.R;
import com.welteren.driver.dialog.CalendarDialog;
import com.welteren.driver.dialog.CustomizeValueDialog;
import com.welteren.driver.factory.GalleryImageFactory;
import com.welteren.driver.factory.OSSHelper;
import com.welteren.driver.utils.Constants;
import com.welteren.driver.utils.DateUtil;
import com.welteren.driver.view.MaterialEditTextClear;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSchedulingFromIdReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.UpdateSchedulingReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenExtend;
import com.work.api.open.model.client.OpenRoute;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.KeyboardUtils;
import com.work.util.PhoneUtils;
import com.work.util.ToastUtil;
import com.pelrono.factory.ImageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the start and end time fields, the creator phone field and the submit button,
 * dispatching in onClick by view id.
 */
public class EditorTaskActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        // Each anchor view looked up here must be a direct child of mContainer for
        // addCustomizeEditor to place fields after it; otherwise indexOfChild returns -1 and the
        // field falls back to the custom layout.
        mContainer = (LinearLayout) findViewById(R.id.container);
        mCreateCustomerName = (EditText) findViewById(R.id.create_customer_name);
        mCreateName = (EditText) findViewById(R.id.create_name);
        mCreatePhone = (EditText) findViewById(R.id.create_phone);

        mCustomerName = (EditText) findViewById(R.id.customer_name);
        mContactsName = (EditText) findViewById(R.id.contacts_name);
        mContactsPhone = (EditText) findViewById(R.id.contacts_phone);
        mOrderType = (EditText) findViewById(R.id.order_type);
        mStartPoint = (EditText) findViewById(R.id.start_point);
        mEndPoint = (EditText) findViewById(R.id.end_point);
        mSTime = (EditText) findViewById(R.id.s_time);
        mETime = (EditText) findViewById(R.id.e_time);

        mCustomLayout = (LinearLayout) findViewById(R.id.custom_layout);
        mDriverMessage = (EditText) findViewById(R.id.driver_message);
        mWaysLayout = (LinearLayout) findViewById(R.id.ways_layout);

        mSTime.setOnClickListener(this);
        mETime.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        // Tapping the creator phone dials whatever text that field shows at the moment of the tap.
        mCreatePhone.setOnClickListener(this);
        // Only bit 1 of the user's group code is tested, so a group code of 3 gives true and 2
        // gives false; isSh only decides whether waypoint arrival times are shown.
        isSh = (getCurrentUser().getGroupCode() & 1L) > 0L;

        showProgressLoading();

        GetSchedulingFromIdReq request = new GetSchedulingFromIdReq();
        // The id comes from an intent extra keyed by this class's simple name, and addSaveTask
        // reads the same extra so the update targets the record loaded here; the reply arrives in
        // onResult.
        request.setId(getIntent().getStringExtra(EditorTaskActivity.class.getSimpleName()));
        Cheoa.getSession().getSchedulingFromId(request, this);
    }

    private LinearLayout mContainer;
    private EditText mCreateCustomerName;
    private EditText mCreateName;
    private EditText mCreatePhone;
    private EditText mCustomerName;
    private EditText mContactsName;
    private EditText mContactsPhone;
    private EditText mOrderType;
    private EditText mStartPoint;
    private EditText mEndPoint;
    private EditText mSTime;
    private EditText mETime;
    private LinearLayout mCustomLayout;
    private EditText mDriverMessage;
    private LinearLayout mWaysLayout;

    /**
     * Set in onInitValue; when false, each waypoint row hides its arrival time section.
     */
    protected boolean isSh;

    /**
     * Fields without a position go to the custom layout; fields anchored to a fixed view are
     * collected on the first pass and inserted after their anchor in reverse order on a second pass.
     */
    protected void addCustomizeEditor(List<OpenCustomize> customize, boolean isContainer) {
        // tempList exists only on the first pass; on the second pass every anchored item is added
        // to mContainer directly, so the null list is never touched.
        List<OpenCustomize> tempList = null;
        if (isContainer == false) {
            tempList = new ArrayList<>();
        }

        for (OpenCustomize customizeItem : customize) {
            // The listeners below write into this same object, which is also held in the
            // mCustomLayout tag, so edits reach extendCustomize without reading the views back.
            final OpenCustomize customizeVal = customizeItem;

            View view = null;
            int type = customizeItem.getType();

            // For showDriver and driverEdit only the value 2 shows the row or allows editing; any
            // other value hides or locks it.
            int showDriver = customizeItem.getShowDriver();
            int driverEdit = customizeItem.getDriverEdit();
            int isRequired = customizeItem.getIsRequired();

            final String val = customizeItem.getValue();

            // Type 7 builds an image row; every other type, including values outside 1 to 7,
            // builds a text editor.
            if (type == 7) {
                view = mInflater.inflate(R.layout.scheduling_customize_img, mCustomLayout, false);
                TextView tvView = view.findViewById(R.id.name);
                tvView.setText(customizeItem.getName());

                SimpleDraweeView imageView = view.findViewById(R.id.image);
                ImageView delete = view.findViewById(R.id.image_delete);
                // Picking stores the local photo path and deleting stores "", so a value not
                // starting with "http" is what extendCustomize later uploads.
                GalleryImageFactory.onSelectSingleImage(imageView, delete, new GalleryImageFactory.OnHandlerGalleryImageChangeListener() {
                    @Override
                    public void onSelectPhoto(PhotoInfo photoInfo) {
                        customizeVal.setValue(photoInfo.getPhotoPath());
                    }

                    @Override
                    public void onDeletePhoto() {
                        customizeVal.setValue("");
                    }
                });
                // A stored value is kept as the image view's tag, loaded into it, and the delete
                // button is shown.
                if (TextUtils.isEmpty(val) == false) {
                    imageView.setTag(val);
                    ImageHelper.getInstance().loadImageWork(imageView, val);
                    delete.setVisibility(View.VISIBLE);
                }
                // A field the driver may not edit loses its delete button even when an image was
                // loaded.
                if (driverEdit != 2) {
                    delete.setVisibility(View.GONE);
                }
            } else {
                view = mInflater.inflate(R.layout.scheduling_customize_editor, mCustomLayout, false);
                final MaterialEditTextClear materialEditText = view.findViewById(R.id.customize_editor);
                // Only bit 0x2 of isRequired is tested: 3 or 2 set a one-character minimum on the
                // editor, while 1 or 0 leave it unset.
                if ((isRequired & 0x2) > 0) {
                    materialEditText.setMinCharacters(1);
                }
                // The text is set before the watcher is attached, so the initial fill does not
                // rewrite the value; later edits store the trimmed text, so "  5 " is saved as "5"
                // while the editor still shows the spaces.
                materialEditText.setText(val);
                materialEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = s.toString().trim();
                        customizeVal.setValue(text);
                    }
                });
                materialEditText.setFloatingLabelText(customizeItem.getName());

                // A disabled editor still shows its value, and that value is sent back unchanged.
                if (driverEdit != 2) {
                    materialEditText.setEnabled(false);
                }

                // Types 1 to 6 adjust the hint and the way input is entered; any other type keeps
                // the layout's defaults.
                switch (type) {
                    case 1:
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(getString(R.string.hint_customize_input_1, customizeItem.getName()));
                        break;
                    case 2:
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(R.string.hint_customize_input_2);
                        materialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 3:
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(R.string.hint_customize_input_3);
                        // DigitsKeyListener(false, true) accepts digits and a decimal point but no
                        // sign.
                        materialEditText.setKeyListener(new DigitsKeyListener(false, true));
                        break;
                    case 4:
                        // Types 4 to 6 are not focusable, so a tap opens a picker instead of the
                        // keyboard, and the picked value arrives through setText, which the
                        // watcher stores.
                        materialEditText.setFocusable(false);
                        materialEditText.setHint(R.string.hint_customize_input_4);
                        materialEditText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is cached in the editor's tag, created on the first
                                // tap and reused on later taps.
                                CalendarDialog calendarDialog = (CalendarDialog) materialEditText.getTag();
                                if (calendarDialog == null) {
                                    Calendar calendar = Calendar.getInstance();
                                    // This sets the latest selectable day.
                                    calendar.set(2030, Calendar.DECEMBER, 30);
                                    calendarDialog = CalendarDialog.newInstance(EditorTaskActivity.this, false).setMax(calendar);
                                    final CalendarDialog finalCalendarDialog = calendarDialog;
                                    calendarDialog.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                                        @Override
                                        public void onSelectDate(int year, int month, int dayOfMonth) {
                                            super.onSelectDate(year, month, dayOfMonth);
                                            // The month is shifted by one before formatting, so a
                                            // dialog month of 0 is written as month 1.
                                            String strVal = DateUtil.getYYYMMDDForStr(year, month + 1, dayOfMonth);
                                            materialEditText.setText(strVal);
                                            finalCalendarDialog.dismiss();
                                        }
                                    });
                                    materialEditText.setTag(calendarDialog);
                                }
                                // Existing text is parsed back into a Calendar so the dialog opens
                                // on the date already shown.
                                String text = String.valueOf(materialEditText.getText()).trim();
                                if (TextUtils.isEmpty(text) == false) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(DateUtil.getLongTime(text));
                                    calendarDialog.setSelectDay(calendar);
                                }
                                // The field id serves as the fragment tag.
                                calendarDialog.show(getSupportFragmentManager(), customizeItem.getId());
                            }
                        });
                        break;
                    case 5:
                        materialEditText.setFocusable(false);
                        materialEditText.setHint(R.string.hint_customize_input_5);
                        materialEditText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The keyboard is hidden first so it does not cover the picker.
                                KeyboardUtils.hideSoftInput(EditorTaskActivity.this);
                                TimePickerView timePickerView = (TimePickerView) materialEditText.getTag();
                                if (timePickerView == null) {
                                    // The setType flags enable only the hour and minute columns,
                                    // and the chosen time is written as text formatted by
                                    // DateUtil.getHHmm.
                                    timePickerView = new TimePickerBuilder(EditorTaskActivity.this, new OnTimeSelectListener() {
                                        @Override
                                        public void onTimeSelect(Date date, View v) {
                                            String hhmmVal = DateUtil.getHHmm(date.getTime());
                                            materialEditText.setText(hhmmVal);
                                        }
                                    })
                                            .setTitleText(getString(R.string.hint_customize_input_5))
                                            .setType(new boolean[]{false, false, false, true, true, false})
                                            .setSubmitColor(ContextCompat.getColor(EditorTaskActivity.this, R.color.defaultColorPrimary))
                                            .setCancelColor(ContextCompat.getColor(EditorTaskActivity.this, R.color.defaultColorPrimary))
                                            .build();
                                    materialEditText.setTag(timePickerView);
                                }

                                timePickerView.show();
                            }
                        });
                        break;
                    case 6:
                        materialEditText.setFocusable(false);
                        materialEditText.setHint(getString(R.string.hint_customize_input_6, customizeItem.getName()));
                        materialEditText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomizeValueDialog customizeValueDialog = (CustomizeValueDialog) materialEditText.getTag();
                                if (customizeValueDialog == null) {
                                    customizeValueDialog = new CustomizeValueDialog();
                                    // The options come from the field's list values, and the
                                    // chosen string is written into the editor.
                                    customizeValueDialog.setNewData(customizeItem.getListValue());
                                    customizeValueDialog.setTitle(customizeItem.getName());
                                    customizeValueDialog.setOnCustomizeClickListener(new CustomizeValueDialog.OnCustomizeClickListener() {
                                        @Override
                                        public void onClick(String value) {
                                            materialEditText.setText(value);
                                        }
                                    });
                                    materialEditText.setTag(customizeValueDialog);
                                }
                                customizeValueDialog.show(getSupportFragmentManager(), customizeItem.getId());
                            }
                        });
                        break;
                }
            }

            // Hidden rows are still built and placed, and their values stay in the list and are
            // sent with the update.
            if (showDriver != 2) {
                view.setVisibility(View.GONE);
            }

            // A driverPos that matches none of the keys leaves index at -1, so the field goes to
            // the custom layout; date and time keys share one anchor because a single field shows
            // both.
            int index = -1;
            String driverPos = customizeItem.getDriverPos();
            switch (driverPos) {
                case "customerName":
                    index = mContainer.indexOfChild(mCustomerName);
                    break;
                case "contactsName":
                    index = mContainer.indexOfChild(mContactsName);
                    break;
                case "contactsPhone":
                    index = mContainer.indexOfChild(mContactsPhone);
                    break;
                case "orderType":
                    index = mContainer.indexOfChild(mOrderType);
                    break;
                case "startStop":
                    index = mContainer.indexOfChild(mStartPoint);
                    break;
                case "endStop":
                    index = mContainer.indexOfChild(mEndPoint);
                    break;
                case "startDate":
                case "startTime":
                    index = mContainer.indexOfChild(mSTime);
                    break;
                case "endDate":
                case "endTime":
                    index = mContainer.indexOfChild(mETime);
                    break;
                case "driverMessage":
                    index = mContainer.indexOfChild(mDriverMessage);
                    break;
            }

            if (index == -1) {
                mCustomLayout.addView(view);
            } else {
                if (isContainer) {
                    // Inserting at index + 1 places the row just after its anchor; because the
                    // list was reversed, items A then B anchored to one view arrive as B then A,
                    // and inserting A after the anchor pushes B down, giving anchor, A, B.
                    mContainer.addView(view, index + 1);
                } else {
                    // On the first pass anchored items are only collected; the view built above
                    // for them is dropped and a fresh one is built on the second pass.
                    tempList.add(customizeItem);
                }
            }
        }

        if (isContainer == false) {
            // The tag holds the full list, including anchored and hidden items, and is set only on
            // the first pass so the second pass never replaces it with the anchored subset.
            mCustomLayout.setTag(customize);

            if (tempList.size() > 0) {
                Collections.reverse(tempList);
                addCustomizeEditor(tempList, true);
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // A successful update hands Constants.ReloadCode back to the caller and closes this
            // screen.
            if (request instanceof UpdateSchedulingReq) {
                setResult(Constants.ReloadCode);
                finish();
            } else {
                if (response instanceof GetSchedulingFromIdResp) {
                    OpenScheduling openScheduling = ((GetSchedulingFromIdResp) response).getData();
                    mCreateCustomerName.setText(openScheduling.getCreateCustomerName());
                    mCreateName.setText(openScheduling.getCreateName());
                    mCreatePhone.setText(openScheduling.getCreatePhone());

                    mCustomerName.setText(openScheduling.getCustomerName());
                    mContactsName.setText(openScheduling.getContactsName());
                    String phone = openScheduling.getContactsPhone();
                    mContactsPhone.setText(phone);
                    // The contact phone becomes dialable only when it is non-empty, and the number
                    // captured here is dialed even if the text changes later.
                    if (!TextUtils.isEmpty(phone)) {
                        mContactsPhone.setOnClickListener(v -> {
                            PhoneUtils.dial(EditorTaskActivity.this, phone);
                        });
                    }
                    mOrderType.setText(openScheduling.getOrderType());
                    mStartPoint.setText(openScheduling.getStartStop());
                    mEndPoint.setText(openScheduling.getEndStop());

                    // Date and time are stored separately and shown as date, a space, then time;
                    // the update request sends these fields, not the displayed text.
                    mStartDateVal = openScheduling.getStartDate();
                    mStartTimeVal = openScheduling.getStartTime();
                    String defStime = mStartDateVal + " " + mStartTimeVal;
                    mSTime.setText(defStime);

                    mEndDateVal = openScheduling.getEndDate();
                    mEndTimeVal = openScheduling.getEndTime();

                    String defEtime = mEndDateVal + " " + mEndTimeVal;
                    mETime.setText(defEtime);

                    mDriverMessage.setText(openScheduling.getDriverMessage());

                    // The custom layout is cleared before rebuilding so a repeated result does not
                    // duplicate its rows.
                    mCustomLayout.removeAllViews();
                    OpenExtend extend = openScheduling.getOpenExtend();
                    if (extend != null) {
                        List<OpenCustomize> customize = extend.getCustomize();
                        addCustomizeEditor(customize, false);
                    } else {
                        // An empty list keeps the tag non-null, so extendCustomize finds no fields
                        // and sends an empty customize array.
                        mCustomLayout.setTag(new ArrayList<OpenCustomize>());
                    }

                    OpenRoute ways = openScheduling.getRouteDetail();
                    mWaysLayout.removeAllViews();
                    if (ways != null) {
                        List<String> waysNames = ways.getWaysNames();

                        List<String> arrDate = ways.getArrDates();
                        List<String> arrTime = ways.getArrTimes();

                        // One row is built for each waypoint name, and its arrival date and time
                        // are read at the same index.
                        if (waysNames != null && waysNames.size() > 0) {
                            LayoutInflater inflater = LayoutInflater.from(this);
                            for (int i = 0; i < waysNames.size(); i++) {
                                View waysView = inflater.inflate(R.layout.item_ways, mWaysLayout, false);

                                EditText arrTimeView = waysView.findViewById(R.id.ways_time);
                                // When isSh is false the time section is hidden; otherwise it
                                // shows the arrival date, a space, then the arrival time.
                                if (!isSh) {
                                    waysView.findViewById(R.id.ways_time_layout).setVisibility(View.GONE);
                                } else {
                                    String startTime = arrDate.get(i) + " " + arrTime.get(i);
                                    arrTimeView.setText(startTime);
                                }

                                MaterialEditText placeView = waysView.findViewById(R.id.ways_point);
                                placeView.setText(waysNames.get(i));

                                mWaysLayout.addView(waysView);
                            }
                        }
                    }
                }
            }
        } else {
            // A failure of either request shows the server's message and keeps the screen open.
            ToastUtil.warning(this, response.getMessage());
        }
    }

    /**
     * Filled from the loaded record and replaced by the start and end pickers; addSaveTask sends
     * them as they are.
     */
    protected String mStartDateVal;
    protected String mStartTimeVal;
    protected String mEndDateVal;
    protected String mEndTimeVal;

    /**
     * Built on the first tap of their field and reused afterwards.
     */
    private TimePickerView mStartTimePicker;
    private TimePickerView mEndTimePicker;
    /**
     * Created on the first upload and reused for every later upload on this screen.
     */
    private OSSHelper mOSSHelper;

    /**
     * Returns CUSTOMIZE_UPLOAD while an image upload has been started, otherwise the custom fields
     * as JSON text.
     */
    protected String extendCustomize() {
        { // 上传图片
            List<OpenCustomize> list = (List<OpenCustomize>) mCustomLayout.getTag();
            // Only the first local image found is uploaded per call; for example, two local images
            // take three rounds: upload, upload, then build the JSON.
            for (OpenCustomize openCustomize : list) {
                if (openCustomize.getType() == 7) {
                    String value = openCustomize.getValue();
                    if (TextUtils.isEmpty(value) == false && value.startsWith("http") == false) {
                        // 开始上传
                        onUploadImage(openCustomize);
                        return CUSTOMIZE_UPLOAD;
                    }
                }
            }
        }

        // If building the JSON throws, the empty string is returned and addSaveTask sends it as
        // the extend value.
        String jsonStr = "";
        JSONObject jsonObject = new JSONObject();
        try {
            List<OpenCustomize> customizeList = (List<OpenCustomize>) mCustomLayout.getTag();
            // getObjectMapper().model2JsonStr returns the list as a string. Parsed into an array,
            // it is put nested, and the values keep their own quotes and brackets. Example:
            // {"customize":[{"a":"x\"y"}]}.
            jsonObject.put("customize", new JSONArray(ObjectMapperFactory.getObjectMapper().model2JsonStr(customizeList)));
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    private void onUploadImage(OpenCustomize openCustomize) {
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }
        // The listener is replaced on each call so the callbacks update the item being uploaded
        // now.
        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String url, String localPath) {
                // Stores the uploaded URL reported by the helper and runs addSaveTask again. That
                // validates again and then either uploads the next local image or sends the
                // request. Progress stays shown on this path; only onError dismisses it.
                openCustomize.setValue(url);
                addSaveTask();
            }

            @Override
            public void onError() {
                ToastUtil.error(EditorTaskActivity.this, R.string.toast_file_upload_error);
                dismissProgress();
            }
        });
        String filePath = openCustomize.getValue();
        // Progress is shown before the upload starts, using the same flags as when the update
        // request is sent.
        showProgressLoading(false, false);
        mOSSHelper.asyncPut(filePath);
    }

    /**
     * Sentinel that addSaveTask compares against; it cannot equal the JSON result, which always
     * begins with "{".
     */
    protected final static String CUSTOMIZE_UPLOAD = "customize_upload";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.s_time: {
                if (mStartTimePicker == null) {
                    // The start picker offers year through minute, and a selection updates
                    // mStartDateVal, mStartTimeVal and the combined text together.
                    mStartTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mStartDateVal = DateUtil.getYYYY_MM_DD(date.getTime());
                            mStartTimeVal = DateUtil.getHHmm(date.getTime());
                            String defStime = mStartDateVal + " " + mStartTimeVal;
                            mSTime.setText(defStime);
                        }
                    })
                            .setTitleText(getString(R.string.label_add_scheduling_travel_s_time))
                            .setType(new boolean[]{true, true, true, true, true, false})
                            .setSubmitColor(ContextCompat.getColor(EditorTaskActivity.this, R.color.defaultColorPrimary))
                            .setCancelColor(ContextCompat.getColor(EditorTaskActivity.this, R.color.defaultColorPrimary))
                            .build();
                }

                KeyboardUtils.hideSoftInput(this);
                mStartTimePicker.show();
                break;
            }
            case R.id.e_time: {
                if (mEndTimePicker == null) {
                    // Same as the start picker, but it updates the end fields.
                    mEndTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mEndDateVal = DateUtil.getYYYY_MM_DD(date.getTime());
                            mEndTimeVal = DateUtil.getHHmm(date.getTime());
                            String defEtime = mEndDateVal + " " + mEndTimeVal;
                            mETime.setText(defEtime);
                        }
                    })
                            .setTitleText(getString(R.string.label_add_scheduling_travel_e_time))
                            .setType(new boolean[]{true, true, true, true, true, false})
                            .setSubmitColor(ContextCompat.getColor(EditorTaskActivity.this, R.color.defaultColorPrimary))
                            .setCancelColor(ContextCompat.getColor(EditorTaskActivity.this, R.color.defaultColorPrimary))
                            .build();
                }
                KeyboardUtils.hideSoftInput(this);
                mEndTimePicker.show();
                break;
            }
            case R.id.create_phone: {
                // Dials the number currently shown in the creator phone field.
                PhoneUtils.dial(this, mCreatePhone.getText().toString());
                break;
            }

            case R.id.submit:
                // Runs the same save path that a finished image upload runs again.
                addSaveTask();
                break;
        }
    }

    /**
     * Runs on submit and again after each successful image upload, so the stop checks repeat on
     * every round.
     */
    private void addSaveTask() {
        String startStop = mStartPoint.getText().toString().trim();
        // Stops are checked after trimming, and an empty one shows its field's hint as the error.
        if (TextUtils.isEmpty(startStop)) {
            ToastUtil.error(this, mStartPoint.getHint().toString());
            return;
        }

        String endStop = mEndPoint.getText().toString().trim();
        if (TextUtils.isEmpty(endStop)) {
            ToastUtil.error(this, mEndPoint.getHint().toString());
            return;
        }

        String startDate = mStartDateVal;
        String startTime = mStartTimeVal;
        String endDate = mEndDateVal;
        String endTime = mEndTimeVal;

        // Called only after the stops pass, because it may start an upload.
        String jsonStr = extendCustomize();

        // An upload is under way; the request waits until onSuccess runs this method again.
        if (CUSTOMIZE_UPLOAD.equals(jsonStr)) {
            return;
        }

        UpdateSchedulingReq request = new UpdateSchedulingReq();
        request.setSchedulingId(getIntent().getStringExtra(EditorTaskActivity.class.getSimpleName()));
        request.setStartName(startStop);
        request.setEndName(endStop);
        request.setStartDate(startDate);
        request.setStartTime(startTime);
        request.setEndDate(endDate);
        request.setEndTime(endTime);
        request.setExtend(jsonStr);

        // The reply comes back through onResult, which closes the screen on success.
        showProgressLoading(false, false);
        Cheoa.getSession().updateScheduling(request, this);
    }


}
