/*
 * Builds one card per scheduling task. Each optional row (order type, plate, driver, cost centre,
 * fees, remark, extra fields) is hidden when its value is empty. The buttons, the notice picker
 * and the clickable numbers in the driver message are chosen from the task's status code and its
 * started flag. Every action asks for confirmation through showConfirm and then sends a request on
 * the Cheoa session, with the hosting fragment showing progress and receiving the result. The
 * fragment's activity hosts every picker, dialog and launched screen, so the fragment must be
 * attached whenever rows are bound or clicked.
 */
package com.welteren.driver.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.controll.widget.dialog.listener.OnOpenItemClick;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welteren.driver.R;
import com.welteren.driver.activity.BaseActivity;
import com.welteren.driver.activity.EditorTaskActivity;
import com.welteren.driver.activity.ImageActivity;
import com.welteren.driver.dialog.ConfirmDialog;
import com.welteren.driver.fragment.BaseFragment;
import com.welteren.driver.utils.DateUtil;
import com.welteren.driver.utils.MapsUtils;
import com.welteren.driver.utils.SplitUtil;
import com.work.api.open.Cheoa;
import com.work.api.open.model.NoticeContactsReq;
import com.work.api.open.model.StartSchedulingReq;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenExtend;
import com.work.api.open.model.client.OpenPoint;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.PhoneUtils;
import com.work.util.RegularUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.pelrono.factory.ImageHelper;
import com.pelrono.model.DialogModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Uses the adapter_scheduling_task item layout and holds the fragment for the lifetime of the
 * adapter.
 */
public class SchedulingTaskAdapter extends BaseQuickAdapter<OpenScheduling, BaseViewHolder> {


    /**
     * Package-private reference to the host fragment. It is the callback for status and start
     * requests, shows the progress indicator and launches the editor for a result.
     */
    BaseFragment mFragment;
    /**
     * Created once in the constructor and reused by convert to inflate the extra-field rows, so
     * the fragment's activity must be non-null when the adapter is constructed.
     */
    private final LayoutInflater mInflater;

    public SchedulingTaskAdapter(BaseFragment fragment, List<OpenScheduling> data) {
        super(R.layout.adapter_scheduling_task, data);
        this.mFragment = fragment;
        this.mInflater = LayoutInflater.from(fragment.mActivity);
    }

    /**
     * Rows are recycled, so every view whose visibility or listener can change is set in both
     * branches for each item; otherwise a row would keep the previous task's state.
     */
    @Override
    protected void convert(BaseViewHolder helper, OpenScheduling item) {
        helper.setText(R.id.contacts_name, item.getContactsName());
        helper.setText(R.id.customer_name, item.getCustomerName());
        View typeLayout = helper.getView(R.id.type_layout);
        TextView order_type = helper.getView(R.id.order_type);
        if (TextUtils.isEmpty(item.getOrderType())) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
            order_type.setText(item.getOrderType());
        }
        View plateNoLayout = helper.getView(R.id.plate_no_layout);
        TextView plate_no = helper.getView(R.id.plate_no);
        if (TextUtils.isEmpty(item.getPlateNo())) {
            plateNoLayout.setVisibility(View.GONE);
        } else {
            plateNoLayout.setVisibility(View.VISIBLE);
            plate_no.setText(item.getPlateNo());
        }
        View typePlateNoLayout = helper.getView(R.id.type_plate_no_layout);
        // The outer row is hidden only when both values are empty. For example, type "A" with an
        // empty plate keeps the outer row visible and hides only the plate row.
        if(TextUtils.isEmpty(item.getOrderType()) && TextUtils.isEmpty(item.getPlateNo())){
            typePlateNoLayout.setVisibility(View.GONE);
        } else {
            typePlateNoLayout.setVisibility(View.VISIBLE);
        }
        //驾驶员
        View driverNameLayout = helper.getView(R.id.driver_name_layout);
        if (TextUtils.isEmpty(item.getDriverNames())) {
            driverNameLayout.setVisibility(View.GONE);
        } else {
            driverNameLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.driver_name, item.getDriverNames());
        }
        helper.setText(R.id.create_customer_name, item.getCreateCustomerName());
        helper.setText(R.id.create_name, item.getCreateName());
        TextView create_phone = helper.getView(R.id.create_phone);
        create_phone.setText(item.getCreatePhone());
        // The click dials the creator phone of the item bound at this moment, because the lambda
        // captures that item.
        create_phone.setOnClickListener(v -> PhoneUtils.dial(getContext(), item.getCreatePhone()));
        helper.setText(R.id.order_number, item.getOrderNumber());
        if (TextUtils.isEmpty(item.getCostCenter())) {
            helper.setVisible(R.id.cost_center_layout, false);
        } else {
            helper.setVisible(R.id.cost_center_layout, true);
            helper.setText(R.id.cost_center, item.getCostCenter());
        }

        if (TextUtils.isEmpty(item.getCostCenterDesc())) {
            helper.setVisible(R.id.cost_center_desc_layout, false);
        } else {
            helper.setVisible(R.id.cost_center_desc_layout, true);
            helper.setText(R.id.cost_center_desc, item.getCostCenterDesc());
        }

        RecyclerView ways_view = helper.getView(R.id.ways_view);
        // Both lists stay null when the task has no route detail, and the navigation list built at
        // the end then falls back to just the start and end stops.
        List<String> waysPointNames = null;
        List<OpenPoint> waysPoints = null;
        if (item.getRouteDetail() != null) {
            // The nested adapter is kept on the recycled RecyclerView. The first bind creates the
            // layout manager and adapter, and later binds only swap in the data.
            SchedulingWaysAdapter adapter = (SchedulingWaysAdapter) ways_view.getAdapter();
            waysPointNames = item.getRouteDetail().getWaysNames();
            waysPoints = item.getRouteDetail().getWaysPoints();
            List<String> arrDates = item.getRouteDetail().getArrDates();
            List<String> arrTimes = item.getRouteDetail().getArrTimes();
            if (adapter == null) {
                ways_view.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter = new SchedulingWaysAdapter(waysPointNames);
                adapter.setArrDates(arrDates);
                adapter.setArrTimes(arrTimes);
                ways_view.setAdapter(adapter);
            } else {
                // The date and time lists are replaced before setNewData, so the redrawn waypoint
                // rows read lists that match the new names.
                adapter.setArrDates(arrDates);
                adapter.setArrTimes(arrTimes);
                adapter.setNewData(waysPointNames);
            }

            ways_view.setVisibility(View.VISIBLE);
        } else {
            ways_view.setVisibility(View.GONE);
        }
        helper.setText(R.id.s_date, DateUtil.getMM_dd(item.getStartDate()));
        helper.setText(R.id.s_time, item.getStartTime());
        helper.setText(R.id.start_point, item.getStartStop());
        helper.setText(R.id.e_date, DateUtil.getMM_dd(item.getEndDate()));
        helper.setText(R.id.e_time, item.getEndTime());
        helper.setText(R.id.end_point, item.getEndStop());
        View customerFeeLayout = helper.getView(R.id.customer_fee_layout);
        TextView customer_fee = helper.getView(R.id.customer_fee);
        if (TextUtils.isEmpty(item.getJobFee())) {
            customerFeeLayout.setVisibility(View.GONE);
        } else {
            customerFeeLayout.setVisibility(View.VISIBLE);
            customer_fee.setText(item.getJobFee());
        }

        View driverFeeLayout = helper.getView(R.id.driver_fee_layout);
        TextView driver_fee = helper.getView(R.id.driver_fee);
        if (TextUtils.isEmpty(item.getDriverFee())) {
            driverFeeLayout.setVisibility(View.GONE);
        } else {
            driver_fee.setText(item.getDriverFee());
            driverFeeLayout.setVisibility(View.VISIBLE);
        }
        // 两个都没显示时
        View feeLayout = helper.getView(R.id.fee_layout);
        // This reads the visibilities just set by the two fee blocks above, so it must stay after
        // them. The whole fee section disappears only when both fees are empty.
        if (customerFeeLayout.getVisibility() == View.GONE && driverFeeLayout.getVisibility() == View.GONE) {
            feeLayout.setVisibility(View.GONE);
        } else {
            feeLayout.setVisibility(View.VISIBLE);
        }
        View remarkLayout = helper.getView(R.id.remark_layout);
        TextView remark = helper.getView(R.id.remark);
        if (TextUtils.isEmpty(item.getDriverMessage())) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            // Passes the id and status so that phone numbers in the message can become clickable
            // actions for this task.
            showDriverMessage(item.getId(), remark, item.getDriverMessage(), item.getSchedulingStatus());
        }
        TextView mobile_notice = helper.getView(R.id.mobile_notice);
        TextView btn_l = helper.getView(R.id.btn_l);
        TextView btn_c = helper.getView(R.id.btn_c);
        TextView btn_r = helper.getView(R.id.btn_r);
        View already_task = helper.getView(R.id.already_task);
        // All three buttons and the finished marker are cleared first, so that each status case
        // below only has to show its own buttons.
        btn_l.setVisibility(View.GONE);
        btn_c.setVisibility(View.GONE);
        btn_r.setVisibility(View.GONE);
        already_task.setVisibility(View.GONE);
        // This stays null in the default branch, and in that case mobile_notice gets no picker.
        String noticePickerItems[] = null;
        // 任务状态
        int schedulingStatus = item.getSchedulingStatus();
        int started = item.getStarted();

        // Only 16, 8 and 32 get action buttons. Any other code shows the finished marker, removes
        // the notice click and prints the mileage, using "0" when it is empty. Starting travel is
        // offered in the picker only while started is 0.
        switch (schedulingStatus) {
            default:
                already_task.setVisibility(View.VISIBLE);
                mobile_notice.setOnClickListener(null);
                mobile_notice.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                mobile_notice.setText(R.string.label_task_mobile____);
                helper.setText(R.id.mileage, getContext().getString(R.string.text_mileage,
                        TextUtils.isEmpty(item.getMileage()) ? "0" : item.getMileage()));
                break;
            // Status 16 offers Complete and Edit. For example, with started 0 the picker holds two
            // entries (start travel, call), and with started 1 it holds only the call entry.
            case 16:
                btn_l.setVisibility(View.VISIBLE);
                btn_l.setText(R.string.label_btn_complete_task);
                onCompleteTask(btn_l, item);
                btn_r.setVisibility(View.VISIBLE);
                btn_r.setText(R.string.label_btn_editor);
                onEditorTask(btn_r, item);
                if (started == 0) {
                    noticePickerItems = new String[]{getContext().getString(R.string.label_btn_start_travel),
                            getContext().getString(R.string.label_btn_call_phone)};
                } else {
                    noticePickerItems = new String[]{getContext().getString(R.string.label_btn_call_phone)};
                }
                break;
            // Status 8 is the only case with a Notice Customer button. That button sets status 32,
            // so after notifying, the task is rebound under case 32.
            case 8:
                btn_l.setVisibility(View.VISIBLE);
                btn_l.setText(R.string.label_btn_complete_task);
                onCompleteTask(btn_l, item);
                btn_c.setVisibility(View.VISIBLE);
                btn_c.setText(R.string.label_btn_notice_customer);
                btn_c.setOnClickListener(v -> onNoticeCustomer(item));
                btn_r.setVisibility(View.VISIBLE);
                btn_r.setText(R.string.label_btn_editor);
                onEditorTask(btn_r, item);
                if (started == 0) {
                    noticePickerItems = new String[]{getContext().getString(R.string.label_btn_notice_customer),
                            getContext().getString(R.string.label_btn_start_travel),
                            getContext().getString(R.string.label_btn_started_point),
                            getContext().getString(R.string.label_btn_call_phone)};
                } else {
                    noticePickerItems = new String[]{getContext().getString(R.string.label_btn_notice_customer),
                            getContext().getString(R.string.label_btn_started_point),
                            getContext().getString(R.string.label_btn_call_phone)};
                }
                break;
            // Status 32 offers Started Point, which sets status 16. Completing from any of the
            // three active cases sets 64, and that status falls into the default branch.
            case 32:
                btn_l.setVisibility(View.VISIBLE);
                btn_l.setText(R.string.label_btn_complete_task);
                onCompleteTask(btn_l, item);
                btn_c.setVisibility(View.VISIBLE);
                btn_c.setText(R.string.label_btn_started_point);
                btn_c.setOnClickListener(v -> onStartedPoint(item));
                btn_r.setVisibility(View.VISIBLE);
                btn_r.setText(R.string.label_btn_editor);
                onEditorTask(btn_r, item);
                if (started == 0) {
                    noticePickerItems = new String[]{getContext().getString(R.string.label_btn_start_travel),
                            getContext().getString(R.string.label_btn_started_point),
                            getContext().getString(R.string.label_btn_call_phone)};
                } else {
                    noticePickerItems = new String[]{getContext().getString(R.string.label_btn_started_point),
                            getContext().getString(R.string.label_btn_call_phone)};
                }
                break;
        }

        // When a picker exists, the label becomes the click prompt. The default branch has already
        // cleared the listener for finished tasks.
        if (noticePickerItems != null) {
            mobile_notice.setText(R.string.label_task_click_notice);
            onClickNotice(mobile_notice, noticePickerItems, item);
        }

        LinearLayout extend_view = helper.getView(R.id.extend_view);

        // The LinearLayout is reused across binds, so without this call the extra rows of earlier
        // items would pile up.
        extend_view.removeAllViews();
        OpenExtend extend = item.getOpenExtend();
        if (extend != null) {
            // Only fields marked with showDriver 2 that have a non-empty value are shown. Type 7
            // values are loaded as images, and their URL is stored in the view tag for
            // mImageClickListener; every other type is shown as text.
            for (OpenCustomize c : extend.getCustomize()) {
                int showDriver = c.getShowDriver();
                String value = c.getValue();
                if (showDriver == 2 && !TextUtils.isEmpty(value)) {
                    View itemView;
                    if (c.getType() == 7) {
                        itemView = mInflater.inflate(R.layout.extend_item_img, null);
                        SimpleDraweeView image = itemView.findViewById(R.id.image);
                        ImageHelper.getInstance().loadImageWork(image, c.getValue());
                        image.setTag(c.getValue());
                        image.setOnClickListener(mImageClickListener);
                    } else {
                        itemView = mInflater.inflate(R.layout.extend_item_text, null);
                        TextView value_textView = itemView.findViewById(R.id.value);
                        value_textView.setText(c.getValue());
                    }

                    TextView name_textView = itemView.findViewById(R.id.name);
                    name_textView.setText(c.getName());
                    extend_view.addView(itemView);
                }

            }
        }
        // The section is visible only if at least one field passed the filter above.
        extend_view.setVisibility(extend_view.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        // The navigation list is start, then the waypoints, then the end. For example, two
        // waypoints give [start, w1, w2, end], and onMapNav maps positions 1 and 2 to waysPoints
        // indexes 0 and 1.
        List<String> waysNames = new ArrayList<>();

        if (waysPointNames != null && waysPointNames.size() > 0) {
            waysNames.add(item.getStartStop());
            waysNames.addAll(waysPointNames);
            waysNames.add(item.getEndStop());
        } else {
            waysNames.add(item.getStartStop());
            waysNames.add(item.getEndStop());
        }

        onMapNav(helper.getView(R.id.nav), waysNames, waysPoints);
    }

    // 附加在司机留言后的随机标记，点击后通知全部联系人
    static final String ALL_NOTICE_CONTACTS = String.valueOf(new Random().nextInt(10000) + 10000);

    /**
     * There are three outcomes. For statuses 1, 4, 8, 16 and 32 with numbers present, the numbers
     * become clickable spans. With no numbers, the message is shown as plain text. For any other
     * status with numbers, the text goes through StringUtils.replace with the number list.
     */
    protected void showDriverMessage(final String schedulingId, TextView textView, final String driverMessage, final int schedulingStatus) {

        // The marker token is appended to this list further down, so the list returned here must
        // be mutable.
        List<String> mobileList = SplitUtil.getNumbersMobile(driverMessage);
        // Because of the size check, an empty number list always enters this branch and ends at
        // the plain setText below.
        if (schedulingStatus == 1
                || schedulingStatus == 4
                || schedulingStatus == 8
                || schedulingStatus == 16
                || schedulingStatus == 32
                || mobileList.size() == 0) {
            if (mobileList.size() > 0) {
                String tipText = driverMessage;
                if (schedulingStatus == 8 ||
                        schedulingStatus == 16 ||
                        schedulingStatus == 32) {
                    // For the three active statuses, the marker is added both to the text and to
                    // the list of span targets, so it becomes one more clickable span.
                    tipText = tipText + " " + ALL_NOTICE_CONTACTS;
                    mobileList.add(ALL_NOTICE_CONTACTS);
                }
                View.OnClickListener listener = v -> {
                    // The clicked span's view tag is expected to hold the matched string, either a
                    // number or the marker.
                    String mobile = (String) v.getTag();
                    // The marker targets every contact, so the phone sent is empty. Notify sends
                    // status "32" and started point sends "16", the same codes used by the
                    // buttons.
                    if (mobile.equals(ALL_NOTICE_CONTACTS)) {
                        mFragment.mActivity.showPickerPopup(new String[]{
                                        getContext().getString(R.string.label_btn_notice_customer),
                                        getContext().getString(R.string.label_btn_started_point)},
                                new OnOpenItemClick() {
                                    @Override
                                    public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        switch (position) {
                                            case 0:
                                                showConfirm(R.string.text_confirm_notice_customer, (v) -> noticeContacts(schedulingId, "", String.valueOf(32)));
                                                break;
                                            case 1:
                                                showConfirm(R.string.text_confirm_start_point, (v) -> noticeContacts(schedulingId, "", String.valueOf(16)));
                                                break;
                                        }
                                    }
                                });
                    } else {
                        // Matched strings that fail the simple mobile check do nothing when
                        // clicked.
                        if (RegularUtils.isMobileSimple(mobile)) {
                            // Active tasks get a picker aimed at that single number. Statuses 1
                            // and 4 just dial it.
                            if (schedulingStatus == 8 ||
                                    schedulingStatus == 16 ||
                                    schedulingStatus == 32) {
                                mFragment.mActivity.showPickerPopup(new String[]{
                                                getContext().getString(R.string.label_btn_notice_customer),
                                                getContext().getString(R.string.label_btn_started_point),
                                                getContext().getString(R.string.label_btn_call_phone)},
                                        new OnOpenItemClick() {
                                            @Override
                                            public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                switch (position) {
                                                    case 0:
                                                        showConfirm(R.string.text_confirm_notice_customer, (v) -> noticeContacts(schedulingId, mobile, String.valueOf(32)));
                                                        break;
                                                    case 1:
                                                        showConfirm(R.string.text_confirm_start_point, (v) -> noticeContacts(schedulingId, mobile, String.valueOf(16)));
                                                        break;
                                                    case 2:
                                                        PhoneUtils.dial(getContext(), mobile);
                                                        break;
                                                }
                                            }
                                        });
                            } else {
                                PhoneUtils.dial(getContext(), mobile);
                            }
                        }
                    }
                };
                // The link colour, a prompt chosen by status (notice for 8, 16 and 32, call
                // otherwise) and the marker are passed so that the span builder can treat the
                // marker token apart from the numbers.
                textView.setText(StringUtils.getClickSpan(tipText, mobileList,
                        listener,
                        ContextCompat.getColor(getContext(), R.color.color_44A2FF),
                        schedulingStatus == 8 ||
                                schedulingStatus == 16 ||
                                schedulingStatus == 32 ? getContext().getString(R.string.label_task_click_notice) : getContext().getString(R.string.label_task_click_call),
                        ALL_NOTICE_CONTACTS));
                // Without LinkMovementMethod the TextView does not deliver clicks to the spans.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                textView.setText(driverMessage);
            }
        } else {
            textView.setText(StringUtils.replace(driverMessage, mobileList));
        }
    }

    /**
     * A single listener is shared by every extra-field image. It reads the URL that convert placed
     * in the tag.
     */
    private final View.OnClickListener mImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();
            ImageActivity.launcherImageActivity(mFragment.mActivity, url);
        }
    };

    /**
     * type is the decimal text of a status code ("32" or "16"), and an empty phone addresses all
     * contacts. The response is first passed to the fragment's onResult, and then the server
     * message is shown as a success or warning toast.
     */
    void noticeContacts(String schedulingId, String phone, String type) {
        NoticeContactsReq request = new NoticeContactsReq();
        request.setPhone(phone);
        request.setSchedulingId(schedulingId);
        request.setSchedulingStatus(type);
        mFragment.showProgressLoading(false, false);
        Cheoa.getSession().noticeContacts(request, (req, response) -> {
            mFragment.onResult(req, response);
            if (response.isSuccess()) {
                ToastUtil.success(getContext(), response.getMessage());
            } else {
                ToastUtil.warning(getContext(), response.getMessage());
            }
        });
    }

    /**
     * Opens the editor with the task id under the extra key "EditorTaskActivity". It uses request
     * code 0 on the fragment, so the result arrives in the fragment rather than in the activity.
     */
    private void onEditorTask(View view, OpenScheduling item) {

        view.setOnClickListener(v -> {
            Intent intent = new Intent(mFragment.mActivity, EditorTaskActivity.class);
            intent.putExtra("EditorTaskActivity", item.getId());
            mFragment.startActivityForResult(intent, 0);
        });
    }

    private void onCompleteTask(View view, OpenScheduling item) {
        view.setOnClickListener(v -> {
            // Status 64 is sent only after the user confirms.
            showConfirm(R.string.text_confirm_complete_task, (confirmView) -> updateSchedulingStatus(item.getId(), 64));
        });
    }

    private void onNoticeCustomer(OpenScheduling item) {
        showConfirm(R.string.text_confirm_notice_customer, (v) -> updateSchedulingStatus(item.getId(), 32));
    }

    private void onStartedPoint(OpenScheduling item) {
        showConfirm(R.string.text_confirm_start_point, (v) -> updateSchedulingStatus(item.getId(), 16));
    }

    /**
     * The chosen entry is matched by comparing its label with the string resources, not by its
     * index. The arrays built in convert must therefore use these same resources, while their
     * order and length can vary per status.
     */
    private void onClickNotice(View view, String items[], OpenScheduling scheduling) {

        final BaseActivity activity = mFragment.mActivity;
        view.setOnClickListener(v -> activity.showPickerPopup(items, (parent, view1, position, id) -> {
            String name = items[position];
            if (name.equals(activity.getString(R.string.label_btn_notice_customer))) {
                onNoticeCustomer(scheduling);
            } else if (name.equals(activity.getString(R.string.label_btn_start_travel))) {
                showConfirm(R.string.text_confirm_start_travel, (confirmView) -> {
                    StartSchedulingReq request = new StartSchedulingReq();
                    request.setSchedulingId(scheduling.getId());
                    mFragment.showProgressLoading(false, false);
                    // The fragment is the callback, as in updateSchedulingStatus.
                    Cheoa.getSession().startScheduling(request, mFragment);
                });
            } else if (name.equals(activity.getString(R.string.label_btn_started_point))) {
                onStartedPoint(scheduling);
            } else if (name.equals(activity.getString(R.string.label_btn_call_phone))) {
                String shortPhone = scheduling.getContactsShortNumber();
                String phone = scheduling.getContactsPhone();
                // With a short number, a two-entry list is shown: index 0 dials the short number
                // and index 1 dials the full phone. Without one, the full phone is dialed
                // directly.
                if (!TextUtils.isEmpty(shortPhone)) {
                    DialogModel dialogModel = new DialogModel();
                    dialogModel.setTitle(getContext().getString(R.string.text_short_phone_title));
                    dialogModel.setItems(new String[]{getContext().getString(R.string.text_short_phone, shortPhone),
                            phone});
                    activity.showListDialog(dialogModel).setOnOpenItemClick((parent1, view12, position1, id1) -> {
                        if (position1 == 0) {
                            PhoneUtils.dial(getContext(), shortPhone);
                        } else {
                            PhoneUtils.dial(getContext(), phone);
                        }
                        // The list dialog is closed after either dial.
                        activity.dismissDialog();
                    });
                } else {
                    PhoneUtils.dial(getContext(), phone);
                }
            }
        }));
    }

    private void showConfirm(int message, View.OnClickListener listener) {
        // A new dialog is created for every action under the tag "confirm". The listener runs only
        // when the user confirms.
        ConfirmDialog confirmDialog = new ConfirmDialog().setContent(message);
        confirmDialog.setOnConfirmListener(listener);
        confirmDialog.show(mFragment.mActivity.getSupportFragmentManager(), "confirm");
    }

    /**
     * This is the shared path for button-driven status changes. Progress is shown before the
     * request, and the fragment handles the response.
     */
    private void updateSchedulingStatus(String id, int status) {
        UpdateSchedulingStatusReq request = new UpdateSchedulingStatusReq();
        request.setSchedulingId(id);
        request.setSchedulingStatus(status);
        mFragment.showProgressLoading(false, false);
        Cheoa.getSession().updateSchedulingStatus(request, mFragment);
    }

    /**
     * The picker lists the navigation names. The first and last entries, or every entry when there
     * are no coordinates, open maps by name. Middle entries use coordinates, so points must line
     * up with the waypoint names. For example, position 2 of [S, W1, W2, E] opens points.get(1).
     */
    private void onMapNav(View nav, List<String> waysNames, List<OpenPoint> points) {
        nav.setOnClickListener(v -> {
            DialogModel dialogModel = new DialogModel();
            dialogModel.setTitle(getContext().getString(R.string.label_task_nav_title));
            dialogModel.setList(waysNames);
            mFragment.mActivity.showPickerPopup(dialogModel, (parent, view, position, id)
                    -> {
                if (position == 0 || position == waysNames.size() - 1
                        || points == null || points.size() == 0) {
                    MapsUtils.openMaps(
                            mFragment.mActivity, waysNames.get(position));
                } else {
                    OpenPoint p = points.get(position - 1);
                    MapsUtils.openMaps(
                            mFragment.mActivity, String.valueOf(p.getLat()), String.valueOf(p.getLng()));
                }
            });
        });
    }
}
