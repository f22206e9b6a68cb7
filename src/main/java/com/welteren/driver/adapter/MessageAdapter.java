/*
 * Shows one notification per row: the message type as the title, the message title as the body,
 * the created time formatted by DateUtil.getMM_DD_HH_mm, and a read marker.
 */
package com.welteren.driver.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.welteren.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenMessage;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<OpenMessage, BaseViewHolder> {

    public MessageAdapter(List<OpenMessage> data) {
        super(R.layout.adapter_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMessage item) {
        helper.setText(R.id.title, item.getMsgType());
        helper.setText(R.id.content, item.getTitle());
        helper.setText(R.id.time, DateUtil.getMM_DD_HH_mm(item.getGmtCreated()));
        // A hasRead value of 1 shows the marker. Any other value uses INVISIBLE, which keeps the
        // marker's space so the rows stay aligned.
        helper.getView(R.id.is_read).setVisibility(item.getHasRead() == 1? View.VISIBLE:View.INVISIBLE);
    }
}
