/*
 * Adds a grab button to the notice rows from NoticeAdapter. While isGrab is true, the right-hand
 * button sends a request through Cheoa.getSession() with mFragment as the callback. Otherwise the
 * button layout is hidden. convert reads the flag on every bind, so setGrab should be called
 * before the list is bound or refreshed.
 */
package com.welteren.driver.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.welteren.driver.fragment.BaseFragment;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.ListByGroupSchIdReq;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

/**
 * 抢任务适配器
 */
public class GrabAdapter extends NoticeAdapter {

    private boolean isGrab = true;

    public GrabAdapter(BaseFragment fragment, List<OpenScheduling> data) {
        super(fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenScheduling item) {
        super.convert(helper, item);

        final TextView btnR = helper.getView(R.id.btn_r);
        if (isGrab) {
            // A group id of "0" means the item is grabbed directly by its own id. Any other value
            // gets a different label and requests the list for that group id instead.
            btnR.setText("0".equals(item.getGroupSchId()) ? R.string.tab_grab : R.string.label_grab_btn);
            btnR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled for 1000 ms after a tap, so a double tap cannot send
                    // two requests.
                    btnR.setEnabled(false);
                    btnR.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnR.setEnabled(true);
                        }
                    }, 1000);

                    if ("0".equals(item.getGroupSchId())) {
                        mFragment.showProgressLoading(false, "", 0, false);
                        GrabSchedulingReq req = new GrabSchedulingReq();
                        req.setSchedulingId(item.getId());
                        Cheoa.getSession().grabScheduling(req, mFragment);
                    } else {
                        mFragment.showProgressLoading(false, false);
                        ListByGroupSchIdReq req = new ListByGroupSchIdReq();
                        req.setGroupSchId(item.getGroupSchId());
                        Cheoa.getSession().listByGroupSchId(req, mFragment);
                    }
                }
            });

            // In grab mode the nav and already_task views are hidden.
            helper.getView(R.id.nav).setVisibility(View.GONE);
            helper.getView(R.id.already_task).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.btn_layout).setVisibility(View.GONE);
        }
    }

    public void setGrab(boolean grab) {
        isGrab = grab;
    }
}
