package com.work.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value store; init must run first (the Application does it).
 */
public class SharedUtils {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences("shared_utils", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sPreferences.getString(key, "");
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    /**
     * Stores a Boolean as a boolean and anything else as its string.
     */
    public static void putData(String key, Object value) {
        SharedPreferences.Editor editor = sPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
