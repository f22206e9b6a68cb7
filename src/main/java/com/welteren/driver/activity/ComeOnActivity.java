/*
 * Hosts a web page in a progress-showing WebView and exposes a script bridge named czb, through
 * which the page can start map navigation or set an extra request header. onCustomContentView must
 * create mWeb before onInitValue configures it. The page loads after the location permission check
 * whatever its outcome. Link clicks pass through shouldOverrideUrlLoading: payment-app links go to
 * an external app, route and listed map-site links are dropped, and others reload in the same view
 * with the stored header. Back walks web history before closing the screen.
 */
package com.welteren.driver.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteren.driver.R;
import com.welteren.driver.dialog.ConfirmDialog;
import com.welteren.driver.utils.MapsUtils;
import com.welteren.driver.view.WebViewProgress;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.HashMap;

public class ComeOnActivity extends BaseActivity {
    /**
     * These permissions are requested before the page loads and later decide the answer to the
     * page's geolocation prompts.
     */
    public static String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Methods marked JavascriptInterface are callable from the page's script. The key and value
     * stored here are read by the WebViewClient on every later navigation, so the page's header
     * outlives the call that set it.
     */
    public class CustomNavigationJsObject {
        private BaseActivity activity;
        private String key, value;

        CustomNavigationJsObject(BaseActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void startNavigate(final String startLat, final String startLon, final String endLat, final String endLon) {
            // The start coordinates are ignored; only the destination is needed. An empty
            // destination shows an error dialog with no cancel button; otherwise a confirm dialog
            // opens external maps to the destination.
            if (TextUtils.isEmpty(endLat) || TextUtils.isEmpty(endLon)) {
                new ConfirmDialog().setContent(R.string.text_come_on_nav_dialog_error)
                        .setHiddenCancel(true).show(getSupportFragmentManager(), "nav_come_on_error");
            } else {
                new ConfirmDialog().setContent(R.string.text_come_on_nav_dialog)
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MapsUtils.openMaps(activity, endLat, endLon);
                            }
                        }).show(getSupportFragmentManager(), "nav_come_on");
            }
        }

        /**
         * Only one header pair is kept, so a later call replaces the earlier key and value.
         */
        @JavascriptInterface
        public void setExtraInfoHead(String key, String value) {
            setKey(key);
            setValue(value);
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    private WebViewProgress mWeb;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
    }

    @SuppressLint({"WrongConstant", "SetJavaScriptEnabled"})
    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_come_on);
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWeb.clearCache(true);
        webSettings.setUserAgentString("cheoaAndroid");
        // Both granted and denied lead to loadUrl, so the permission only affects how geolocation
        // prompts are answered.
        if (!hasPermission(PERMISSIONS)) {
            onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    loadUrl();
                }

                @Override
                public void onDenied(String permission) {
                    loadUrl();
                }
            });
        } else {
            loadUrl();
        }
        final CustomNavigationJsObject customNavigation = new CustomNavigationJsObject(this);
        // The page reaches the bridge object under the name czb.
        mWeb.addJavascriptInterface(customNavigation, "czb");
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Payment links step the WebView back and hand the URL to the system as
                // ACTION_VIEW. If no installed app can take it, startActivity throws and an error
                // toast is shown instead.
                if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) { //加载的url是支付宝或微信支付的链接，
                    mWeb.goBack();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent); // 启动微信或支付宝
                    } catch (Exception e) {
                        ToastUtil.error(ComeOnActivity.this, R.string.toast_come_on_pay_error);

                    }
                } else if (url.startsWith("androidamap://route")) {
                    // Route-scheme links are dropped: returning true stops the WebView from
                    // loading them.
                    return true;
                } else if (url.startsWith("http://ditu.amap.com") || url.startsWith("https://ditu.amap.com")) {
                    // 不加载高德地图网页
                } else {
                    // Once the page has set a header, each navigation sends it. For example,
                    // setExtraInfoHead("a", "b") adds the header a: b to the request.
                    if (customNavigation.getKey() != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(customNavigation.getKey(), customNavigation.getValue());
                        view.loadUrl(url, map);
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Always returns true, so the WebView never loads a link by itself; every load
                // comes from the branches above.
                return true;
            }
        });

        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to the origin only if the app holds the permissions; false means
                // the choice isn't remembered, so the page is asked again next time.
                callback.invoke(origin, hasPermission(PERMISSIONS), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards the load percentage to the view's own progress display.
                mWeb.onWebProgressChanged(newProgress);
            }
        });
    }

    @Override
    public View onCustomTitleRight(TextView titleLeftView) {
        // The right title slot shows an X icon; tapping it closes the screen through
        // onRightClickListener.
        MaterialMenuView menuView = new MaterialMenuView(this);
        menuView.setState(MaterialMenuDrawable.IconState.X);
        menuView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return menuView;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        finish();
    }

    private void loadUrl() {
        // The stored user's phone is appended as the platformCode query value.
        String url = "https://open.czb365.com/redirection/todo?platformType=YOUR_PLATFORM_TYPE&platformCode=" + getCurrentUser().getPhone();
        mWeb.loadUrl(url);
    }

    @Override
    public View onCustomContentView() {
        mWeb = new WebViewProgress(this);
        return mWeb;
    }


    @Override
    public void onBackPressed() {
        // Back first steps through the page's history and closes the screen only when there is
        // none left.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super, so nothing in it is used once the screen is gone.
        mWeb.destroy();
    }
}
