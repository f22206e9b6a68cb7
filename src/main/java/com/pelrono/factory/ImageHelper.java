package com.pelrono.factory;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Loads http URLs and local file paths into Fresco views.
 */
public class ImageHelper {
    private static final ImageHelper INSTANCE = new ImageHelper();

    public static ImageHelper getInstance() {
        return INSTANCE;
    }

    /**
     * An empty path clears the view, leaving its placeholder.
     */
    public void loadImageWork(SimpleDraweeView view, String path) {
        loadImageWork(view, path, true);
    }

    /**
     * With cache false, the image is first dropped from Fresco's caches.
     */
    public void loadImageWork(SimpleDraweeView view, String path, boolean cache) {
        if (!cache) {
            clearCache(path);
        }
        view.setImageURI(toUri(path));
    }

    public void clearCache(String path) {
        Uri uri = toUri(path);
        if (uri != null && Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().evictFromCache(uri);
        }
    }

    private static Uri toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
    }
}
