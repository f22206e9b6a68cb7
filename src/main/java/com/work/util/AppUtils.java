/*
 * Looks up this app's own package record and wraps its version name and code in an immutable
 * AppInfo, returning null when the lookup fails, so every caller must check for null before
 * reading the version.
 */
package com.work.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public class AppUtils {

    /**
     * The installed version of this app, or null when the package manager does not know it.
     */
    public static AppInfo getAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // PackageInfoCompat gives the long version code on every API level; the cast to int
            // keeps its low 32 bits to fit AppInfo's field.
            return new AppInfo(info.versionName, (int) PackageInfoCompat.getLongVersionCode(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static class AppInfo {
        private final String versionName;
        private final int versionCode;

        /**
         * Package-private, so outside this package an AppInfo comes only from getAppInfo.
         */
        AppInfo(String versionName, int versionCode) {
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
