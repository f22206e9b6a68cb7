/*
 * A WebView that overlays a thin horizontal progress bar at its top edge and drives it from
 * page-load progress. The bar hides at 100 and shows again when a later load reports less.
 */
package com.welteren.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class WebViewProgress extends WebView {

    private final ProgressBar mProgress;

    public WebViewProgress(Context context) {
        this(context, null);
    }

    public WebViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Converts 3 dp to pixels; at density 3 this is 9 px.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // The WebView is itself an AbsoluteLayout, so these params pin the bar at x 0, y 0.
        addView(mProgress, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // A plain WebViewClient keeps link navigation inside this view rather than in a browser
        // app.
        setWebViewClient(new WebViewClient());
        // Screens that set their own WebChromeClient call onWebProgressChanged themselves.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onWebProgressChanged(newProgress);
            }
        });
    }

    public void onWebProgressChanged(int progress) {
        mProgress.setProgress(progress);
        mProgress.setVisibility(progress >= 100 ? GONE : VISIBLE);
    }
}
