package com.welteren.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.work.util.SharedUtils;

import java.util.Locale;

public class LanguageUtils {

    private static final String KEY = "LanguageUtils";

    // The locale the user picked, or else the one the resources use.
    public static Locale getCurrentLocale(Context context) {
        String tag = SharedUtils.getString(KEY);
        return TextUtils.isEmpty(tag) ? context.getResources().getConfiguration().locale : Locale.forLanguageTag(tag);
    }

    // Applies the saved locale to the resources of the context (each activity, as it is created).
    public static void applyLocale(Context context) {
        if (!TextUtils.isEmpty(SharedUtils.getString(KEY))) {
            updateResources(context, getCurrentLocale(context));
        }
    }

    // Saves and applies the locale, then restarts the app on cls in a new task.
    public static void applyLanguage(Activity activity, Locale locale, Class<?> cls) {
        SharedUtils.putData(KEY, locale.toLanguageTag());
        updateResources(activity.getApplicationContext(), locale);
        updateResources(activity, locale);
        Intent intent = new Intent(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private static void updateResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
