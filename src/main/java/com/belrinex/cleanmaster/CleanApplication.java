package com.belrinex.cleanmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The app: its context, and the number of its activities that are started.
 */
public class CleanApplication extends Application {
    private static Context appContext;
    private static int activityCount;
    /** True while the auto-scan dialog has been shown and nothing has reset it. */
    private static boolean flagH;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        com.qihoo360.mobilesafe.a.d.a.d = appContext;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getActivityCount() {
        return activityCount;
    }

    public static boolean isFlagH() {
        return flagH;
    }

    public static void setFlagH(boolean flag) {
        flagH = flag;
    }

    /** The auto-scan dialog's own name for flagH. */
    public static void setAutoScanShowing(boolean showing) {
        setFlagH(showing);
    }
}
