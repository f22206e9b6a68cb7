/*
 * Shows scheduling rows that hide contact details and offer one button that requests the
 * scheduling's status be set to 8. It reuses the parent row binding and then overrides the contact
 * fields, buttons and navigation views. The driver message is handled by state. For states 8, 16
 * and 32, phone numbers become tappable links to call or send an SMS, plus an extra entry that
 * notifies all contacts. For states 1 and 4 they are call links only, and for any other state the
 * numbers are stripped from the text.
 */
package com.welteren.driver.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.controll.widget.dialog.listener.OnOpenItemClick;
import com.welteren.driver.R;
import com.welteren.driver.dialog.ConfirmDialog;
import com.welteren.driver.fragment.BaseFragment;
import com.welteren.driver.utils.SplitUtil;
import com.work.api.open.Cheoa;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.PhoneUtils;
import com.work.util.RegularUtils;
import com.work.util.StringUtils;

import java.util.List;

public class NoticeAdapter extends SchedulingTaskAdapter {
    public NoticeAdapter(BaseFragment fragment, List<OpenScheduling> schedulings) {
        super(fragment, schedulings);
    }


    @Override
    protected void convert(BaseViewHolder helper, final OpenScheduling item) {
        // The parent binds the row first, so every view set below overrides what the parent wrote.
        super.convert(helper, item);
        helper.setText(R.id.contacts_name, R.string.label_btn_no_call);
        helper.setText(R.id.customer_name, R.string.label_btn_no_call);
        TextView textView = helper.getView(R.id.mobile_notice);
        textView.setText(R.string.label_btn_no_call);
        // Rows are recycled, so any click handler a previous binding put on this view is removed.
        textView.setOnClickListener(null);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));

        TextView btnL = helper.getView(R.id.btn_l);
        TextView btnC = helper.getView(R.id.btn_c);
        TextView btnR = helper.getView(R.id.btn_r);
        // INVISIBLE keeps the left button's space in the layout, while GONE collapses the centre
        // button entirely.
        btnL.setVisibility(View.INVISIBLE);
        btnC.setVisibility(View.GONE);
        btnR.setVisibility(View.VISIBLE);
        btnR.setText(R.string.label_btn_get_task);
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator is shown before the request, and mFragment is passed to
                // the session call along with the request.
                mFragment.showProgressLoading(false, false);
                UpdateSchedulingStatusReq statusReq = new UpdateSchedulingStatusReq();
                statusReq.setSchedulingId(item.getId());
                statusReq.setSchedulingStatus(8);
                Cheoa.getSession().updateSchedulingStatus(statusReq, mFragment);
            }
        });

        helper.getView(R.id.nav).setVisibility(View.GONE);
        helper.getView(R.id.already_task).setVisibility(View.GONE);


    }

    @Override
    protected void showDriverMessage(final String schedulingId, TextView tv, String message, final int state) {
        // Every mobile number found in the message is collected. The list is also the set of spans
        // to make clickable, so adding to it adds a link.
        List<String> mobiles = SplitUtil.getNumbersMobile(message);
        // Numbers stay visible only for these states or when there are none. For example, state 2
        // with one number falls to the final else branch, which strips that number.
        if (state == 1 || state == 4 ||
                state == 8 || state == 16 || state == 32 || mobiles.size() <= 0) {
            if (mobiles.size() > 0) {

                // The all-contacts token is appended to both the text and the list, so it is
                // rendered as its own clickable span.
                if (state == 8 || state == 16 || state == 32) {
                    message = message + " " + ALL_NOTICE_CONTACTS;
                    mobiles.add(ALL_NOTICE_CONTACTS);
                }
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clicked contact string is read from the view tag and compared with
                        // the all-contacts token before the mobile check.
                        final String contacts = (String) view.getTag();
                        if (contacts.equals(ALL_NOTICE_CONTACTS)) {
                            ConfirmDialog confirmDialog = new ConfirmDialog();
                            confirmDialog.setContent(R.string.text_sms_notice_all).setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Notifying everyone is sent as an empty contact string, and
                                    // only after the user confirms.
                                    noticeContacts(schedulingId, "", null);
                                }
                            }).show(mFragment.mActivity.getSupportFragmentManager(), "confirm");

                        } else if (RegularUtils.isMobileSimple(contacts)) {
                            // In these states a picker offers a choice, while in states 1 and 4 a
                            // tap dials straight away.
                            if (state == 8 || state == 16 || state == 32) {
                                mFragment.mActivity.showPickerPopup(new String[]{
                                        getContext().getString(R.string.label_btn_call_phone),
                                        getContext().getString(R.string.label_send_sms)}, new OnOpenItemClick() {
                                    @Override
                                    public void onOpenItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                        // Picker position 0 dials the number and position 1 sends
                                        // an SMS notice to that single number.
                                        if (position == 0)
                                            //拨打电话
                                            PhoneUtils.dial(getContext(), contacts);
                                        else if (position == 1)
                                            //短信通知
                                            noticeContacts(schedulingId, contacts, null);
                                    }
                                });
                            } else {
                                //拨打电话
                                PhoneUtils.dial(getContext(), contacts);
                            }
                        }

                    }
                };
                int color = ContextCompat.getColor(getContext(), R.color.color_44A2FF);
                // The hint label passed here differs by state: a notice hint for states 8, 16 and
                // 32 and a call hint otherwise.
                tv.setText(StringUtils.getClickSpan(message,
                        mobiles,
                        listener, color, state == 8 || state == 16 || state == 32 ?
                                getContext().getString(R.string.label_task_click_notice) :
                                getContext().getString(R.string.label_task_click_call), ALL_NOTICE_CONTACTS));
                // ClickableSpans only receive taps when the TextView uses a link movement method.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // With no numbers there is nothing to link, so the message is shown as plain text.
                tv.setText(message);
            }
        } else {
            //其它进行中行程电话号码去掉
            tv.setText(StringUtils.replace(message, mobiles));
        }

    }


}
