/*
 * Lists the user's messages under three tabs, each tab requesting the list with its own hasRead
 * filter. The first load and each tab change clear the adapter, show a loading state and send
 * listMessage, and onResult puts the returned list into the adapter. Tapping a message whose
 * hasRead is 1 first sends readMessages, and the detail screen opens only when that request's
 * result comes back; any other message opens the detail at once. Back goes through
 * MainActivity.launcherNeedMainActivity before the normal back handling.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.MessageAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListMessageReq;
import com.work.api.open.model.ListMessageResp;
import com.work.api.open.model.ReadMessageReq;
import com.work.api.open.model.client.OpenMessage;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * 我的消息
 */
public class MessageActivity extends TabRecyclerViewActivity<MessageAdapter> {

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // 3 is the filter the first tab sends, so the initial list matches tab 0 before any tab is
        // touched; setMore(false) turns off loading further pages.
        requestData(3);
        setMore(false);
    }

    @Override
    protected String[] tabs() {
        return getResources().getStringArray(R.array.message_tab);
    }

    @Override
    protected MessageAdapter newAdapter() {
        return new MessageAdapter(null);
    }

    private void requestData(int hasRead){
        // Clearing before the request keeps the previous tab's rows from showing while the new
        // list loads.
        mAdapter.clear();
        showProgressLoading(false, false);
        ListMessageReq req = new ListMessageReq();
        req.setHasRead(hasRead);
        Cheoa.getSession().listMessage(req, this);
    }

    @Override
    public void onResult(RequestWork from, ResponseWork result) throws Exception {
        super.onResult(from, result);
        setEmptyView(R.layout.empty_view);
        if(result.isSuccess()){
            if(result instanceof ListMessageResp){
                List<OpenMessage> array = ((ListMessageResp) result).getData();
                mAdapter.setNewData(array);
            }else if(from instanceof ReadMessageReq){
                OpenMessage message = (OpenMessage) result.getPositionParams(0);
                intentDetail(message);
                mAdapter.notifyItemChanged(message.getPosition());
            }
        }else{
            ToastUtil.warning(this, result.getMessage());
        }
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Tabs 0, 1 and 2 send filters 3, 1 and 2; any other position sends nothing.
        switch (position){
            case 0:
                requestData(3);
                break;
            case 1:
                requestData(1);
                break;
            case 2:
                requestData(2);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenMessage message = mAdapter.getItem(position);
        if(message != null){
            if(message.getHasRead() == 1){
                ReadMessageReq req = new ReadMessageReq();
                req.setIds(message.getId());
                showProgressLoading(false, false);
                // The message is set to 2 and the list is redrawn before the request goes out, so
                // the row changes at once. Its position is kept on the message so the row can be
                // refreshed again when the response arrives.
                message.setHasRead(2);
                message.setPosition(position);
                mAdapter.notifyDataSetChanged();
                Cheoa.getSession().readMessages(req, this, message);
            }else{
                intentDetail(message);
            }
        }
    }

    private void intentDetail(OpenMessage message){
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra(MessageDetailActivity.class.getSimpleName(), message.getId());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        MainActivity.launcherNeedMainActivity(this);
        super.onBackPressed();
    }
}
