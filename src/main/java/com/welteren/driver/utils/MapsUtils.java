/*
 * Opens a map app through a geo: URI, either at a coordinate pair or by searching for a place
 * name. When no app can handle the URI, a toast is shown instead.
 */
package com.welteren.driver.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.welteren.driver.R;
import com.work.util.ToastUtil;

public class MapsUtils {

    public static void openMaps(Activity activity, String lat, String lng) {
        startMap(activity, "geo:" + lat + "," + lng + "?q=" + lat + "," + lng);
    }

    public static void openMaps(Activity activity, String name) {
        // A 0,0 point with a q query asks the map app to search for the encoded name.
        startMap(activity, "geo:0,0?q=" + Uri.encode(name));
    }

    private static void startMap(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            ToastUtil.warning(activity, R.string.toast_no_maps);
        }
    }
}
