/*
 * Shows a web page, or an HTML text when no URL is given, in a WebViewProgress under a title.
 * launcherWeb puts the title and URL in the intent; onInitValue reads them back, strips HTML from
 * the title for the bar, and loads either the URL, prefixed with the API host when it does not
 * start with http, or the title itself as the page.
 */
package com.welteren.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.welteren.driver.view.WebViewProgress;
import com.work.api.open.ApiClient;

public class WebActivity extends BaseActivity {

    private static final String TITLE = "title";

    private WebViewProgress mWeb;

    public static void launcherWeb(Context context, int title, int url) {
        launcherWeb(context, context.getString(title), context.getString(url));
    }

    // The title may be HTML (a broadcast); the title bar shows its text.
    public static void launcherWeb(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(TITLE, title);
        // The URL's extra key is the class's simple name, which onInitValue reads back.
        intent.putExtra(WebActivity.class.getSimpleName(), url);
        context.startActivity(intent);
    }

    @Override
    public View onCustomContentView() {
        mWeb = new WebViewProgress(this);
        return mWeb;
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        String title = getIntent().getStringExtra(TITLE);
        String url = getIntent().getStringExtra(WebActivity.class.getSimpleName());
        setTitleName(title == null ? "" : Html.fromHtml(title).toString().trim());
        mWeb.getSettings().setJavaScriptEnabled(true);
        // With no URL the title is the content: its HTML is rendered as the page.
        if (TextUtils.isEmpty(url)) {
            mWeb.loadDataWithBaseURL(null, title, "text/html", "utf-8", null);
        } else {
            // A relative path such as "help.html" is appended to the host as it is, so the host
            // must end with a separator; https URLs also pass the http test.
            mWeb.loadUrl(url.startsWith("http") ? url : ApiClient.getApiConfig().getHost() + url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history, and leaves the screen only when there is none.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, when the screen is already going away.
        mWeb.destroy();
    }
}
