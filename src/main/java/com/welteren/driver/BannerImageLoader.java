/*
 * Lets the banner create SimpleDraweeView images and loads each banner entry into one through
 * ImageHelper, passing the path as text.
 */
package com.welteren.driver;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.factory.ImageHelper;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    public BannerImageLoader(Context context) {
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // String.valueOf accepts any path object, including null, and hands it on as a string.
        ImageHelper.getInstance().loadImageWork((SimpleDraweeView) imageView, String.valueOf(path));
    }
}
