/*
 * Shows a full-screen, swipeable pager of image sources passed in the launching intent and lets
 * the user save the image currently on screen. The static launcher methods pack the source list
 * and a starting index into intent extras, and onInitView reads them back to fill the Banner
 * before starting it. The download button sends an http source to the shared session as a download
 * request, and onResult reports the saved path and asks the media scanner to index the new file.
 * Tapping an image, or the X icon, closes the screen.
 */
package com.welteren.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.welteren.driver.BannerImageLoader;
import com.welteren.driver.R;
import com.work.api.open.Cheoa;
import com.work.api.open.model.DownFileReq;
import com.work.api.open.model.DownFileResp;
import com.work.util.FileUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the starting page index; the image list itself is stored under the class's
     * simple name.
     */
    private static String BANNER_INDEX = "banner_index";
    private Banner mBanner;
    private List<String> mImage;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // Stays null when the activity is started without a list extra; onClick later reads from
        // this list by the banner's current position.
        mImage = getIntent().getStringArrayListExtra(ImageActivity.class.getSimpleName());
        mBanner = findViewById(R.id.banner);
        //设置图片加载器
        mBanner.setImageLoader(new BannerImageLoader(this));
        //设置图片集合
        mBanner.setImages(mImage);
        mBanner.setBannerStyle(2);
        //设置自动轮播
        mBanner.isAutoPlay(false);
        // Falls back to the first page when no index extra was supplied.
        int bannerIndex = getIntent().getIntExtra(BANNER_INDEX, 0);
        mBanner.start();
        mBanner.setCurrentItem(bannerIndex);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Any tap on an image closes the viewer.
                finish();
            }
        });
        // The download button is handled by this activity's own onClick.
        findViewById(R.id.down_img).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Makes the status bar transparent so the images can extend under it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        // 返回
        MaterialMenuView titleBack = findViewById(R.id.title_back);
        // Draws the menu icon as an X, and tapping it behaves like the back key.
        titleBack.setState(MaterialMenuDrawable.IconState.X);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
    }


    /**
     * Single-image shortcut: wraps the source in a one-element list and opens it at index 0.
     */
    public static void launcherImageActivity(Context context, String source) {
        List<String> list = new ArrayList<>();
        list.add(source);
        ImageActivity.launcherImageActivity(context, list, 0);
    }

    public static void launcherImageActivity(Context context, List<String> image, int index) {
        Intent intent = new Intent(context, ImageActivity.class);
        Bundle bundle = new Bundle();
        // The cast requires the caller's list to be an ArrayList; any other List implementation
        // throws ClassCastException here.
        bundle.putStringArrayList(ImageActivity.class.getSimpleName(), (ArrayList<String>) image);
        bundle.putInt(BANNER_INDEX, index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The position of the visible page picks the matching source from mImage.
        int currentItem = mBanner.getCurrentItem();
        final String image = mImage.get(currentItem);
        if (!TextUtils.isEmpty(image)) {
            // Only sources starting with "http" are downloaded; an empty or null source does
            // nothing.
            if (image.startsWith("http")) {
                DownFileReq downFileReq = new DownFileReq();
                downFileReq.setDownloadUrl(image);
                downFileReq.setDirFile(FileUtils.getCameraFilePath());
                // The file name comes from StringUtils.subStr on the URL, with every "_thumb"
                // substring removed before saving into the camera directory.
                downFileReq.setFileName(StringUtils.subStr(image,"","/",1).replace("_thumb",""));
                // The download is asynchronous, and its result comes back to this activity's
                // onResult.
                showProgressLoading();
                Cheoa.getSession().downFile(downFileReq, this);
            } else {
                ToastUtil.warning(this, getString(R.string.toast_save_image_success, image));
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Only download results are handled here; the base class's onResult runs first for
            // every response.
            if (request instanceof DownFileReq && response instanceof DownFileResp) {
                final String savePath = ((DownFileResp) response).getSaveFilePath();
                // A successful response that has no save path is still reported as a download
                // error.
                if (savePath == null) {
                    ToastUtil.warning(this, R.string.toast_image_download_error);
                } else {
                    ToastUtil.success(this, getResources().getString(R.string.toast_save_image_success, savePath));
                    // The media-scan broadcast is sent from a background thread and asks the
                    // system to add the saved file to the media store.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
                        }
                    }).start();
                }
            }
        } else {
            ToastUtil.warning(this, R.string.toast_image_download_error);
        }
    }
}
