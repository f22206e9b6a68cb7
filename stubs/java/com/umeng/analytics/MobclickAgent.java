// Stand-in for Umeng analytics: nothing is reported.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Drops the account, unlike the library, which ties later statistics to it.
     */
    public static void onProfileSignIn(String userId, String provider) {
    }

    public static void onProfileSignOff() {
    }
}
