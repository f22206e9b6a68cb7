/*
 * Opens the dialer with a number, and picks a device identifier by trying the telephony device id
 * before falling back to ANDROID_ID from the secure settings.
 */
package com.work.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneUtils {

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The device id when readable (it needs READ_PHONE_STATE), otherwise ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI(Context context) {
        try {
            // A missing permission throws SecurityException and a null service throws
            // NullPointerException, both RuntimeExceptions caught below; a null or empty id also
            // falls through to ANDROID_ID.
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (RuntimeException e) {
            // No permission or no telephony.
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
