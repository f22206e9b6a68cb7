package com.welteren.driver;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

import java.io.File;

public class BannerImageLoader extends ImageLoader {

    public BannerImageLoader(Context context) {
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String image = String.valueOf(path);
        imageView.setImageURI(image.startsWith("http") ? Uri.parse(image) : Uri.fromFile(new File(image)));
    }
}
