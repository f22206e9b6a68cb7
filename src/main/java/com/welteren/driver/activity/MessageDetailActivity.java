/*
 * Shows one message's type, creation time and body. onInitValue reads the message id from the
 * intent extra keyed by this class's simple name and requests it, and onResult fills the views.
 * Phone numbers and URLs that SplitUtil finds in the body become clickable spans: a tapped URL
 * opens in a viewer app, and any other match is dialed. Back goes through
 * MainActivity.launcherNeedMainActivity, as in the message list.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.utils.SplitUtil;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetMessageFromIdReq;
import com.work.api.open.model.GetMessageFromIdResp;
import com.work.api.open.model.client.OpenMessage;
import com.work.util.PhoneUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    private TextView mTitle, mDateTime, mContent;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTitle = findViewById(R.id.title);
        mDateTime = findViewById(R.id.date_time);
        mContent = findViewById(R.id.content);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        GetMessageFromIdReq req = new GetMessageFromIdReq();
        req.setId(getIntent().getStringExtra(MessageDetailActivity.class.getSimpleName()));
        Cheoa.getSession().getMessageFromId(req, this);
    }

    @Override
    public void onResult(RequestWork from, ResponseWork result) throws Exception {
        super.onResult(from, result);
        if(result.isSuccess()){
            if(result instanceof GetMessageFromIdResp){
                OpenMessage data = ((GetMessageFromIdResp) result).getData();
                mTitle.setText(data.getMsgType());
                mDateTime.setText(data.getGmtCreated());
                String content = data.getContent();
                // Numbers and URLs are merged into one list, numbers first, so a single
                // getClickSpan call marks both kinds.
                List<String> list = SplitUtil.getNumbers(content);
                List<String> urls = SplitUtil.getUrls(content);
                if(urls.size() > 0){
                    list.addAll(urls);
                }
                // With no match, the body is set as plain text and no movement method is
                // installed.
                if(list.size() > 0){
                    CharSequence clickSpan = StringUtils.getClickSpan(content, list, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The handler treats the tapped span's tag as its matched text. A
                            // match beginning with "http" is opened as a URI, while a digit string
                            // such as "12345" is passed to the dialer.
                            String number = (String) v.getTag();
                            if(number.startsWith("http")){
                                Intent intent = new Intent();
                                // If no app can handle the URI, startActivity throws
                                // ActivityNotFoundException.
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(number));
                                startActivity(intent);
                            }else{
                                PhoneUtils.dial(MessageDetailActivity.this, (String) v.getTag());
                            }
                        }
                    }, ContextCompat.getColor(this, R.color.color_44A2FF));
                    mContent.setText(clickSpan);
                    // Without LinkMovementMethod the TextView would not pass touches to the
                    // clickable spans, so taps on them would do nothing.
                    mContent.setMovementMethod(LinkMovementMethod.getInstance());
                }else{
                    mContent.setText(content);
                }
            }
        }else{
            // A failed request only shows a warning toast; the views keep whatever the layout gave
            // them.
            ToastUtil.warning(this, result.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        MainActivity.launcherNeedMainActivity(this);
        super.onBackPressed();
    }
}
