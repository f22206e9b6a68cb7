/*
 * Shows short toasts for warnings, errors and successes; each variant, by text or by string
 * resource, ends in the same show call, so the three kinds look alike.
 */
package com.work.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void warning(Context context, String message) {
        show(context, message);
    }

    public static void warning(Context context, int resId) {
        // The resource id is resolved to text through the given context before showing.
        show(context, context.getString(resId));
    }

    public static void error(Context context, String message) {
        show(context, message);
    }

    public static void error(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void success(Context context, String message) {
        show(context, message);
    }

    public static void success(Context context, int resId) {
        show(context, context.getString(resId));
    }

    private static void show(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
