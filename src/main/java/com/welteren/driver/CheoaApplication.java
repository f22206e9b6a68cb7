/*
 * Sets up the app's shared services once, at process start: Fresco, GreenDao, SharedUtils, and the
 * API client's parameter object and host. It then applies the chosen language to the application
 * and, through a lifecycle callback, to each activity as it is created. It also holds an appHome
 * flag that other screens set and read.
 */
package com.welteren.driver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelrono.db.GreenDao;
import com.welteren.driver.model.UserApi;
import com.welteren.driver.utils.LanguageUtils;
import com.work.api.open.ApiClient;
import com.work.util.SharedUtils;

public class CheoaApplication extends Application {

    /**
     * Starts false and is read or written only through the accessors below.
     */
    private boolean appHome;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        GreenDao.init(this);
        SharedUtils.init(this);
        // Both API settings are made before any activity is created, so requests built later use
        // UserApi and this host.
        ApiClient.getApiConfig().setParamObj(new UserApi());
        ApiClient.getApiConfig().setHost(getString(R.string.api_host));
        // The application context gets the locale too, for texts read outside an activity.
        LanguageUtils.applyLocale(this);
        // Every activity shows its texts in the language the user picked.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LanguageUtils.applyLocale(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    // The number of the app icon badge: there is no launcher badge here.
    public void topBadgeNumber(int number) {
    }

    public void setAppHome(boolean appHome) {
        this.appHome = appHome;
    }

    public boolean isAppHome() {
        return appHome;
    }
}
