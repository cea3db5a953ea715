/*
 * Application subclass that publishes the app context through a static getter, counts started
 * activities and registers a receiver for screen events. onCreate must run before getAppContext is
 * used, or the getter returns null. The auto-scan flag is only stored here and is set and read by
 * other code.
 */
package com.belrinex.cleanmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belrinex.cleanmaster.ui.LockScreenReceiver;

/**
 * The app: its context, the number of its activities that are started, and the auto scan on
 * screen events.
 */
public class CleanApplication extends Application {
    private static Context appContext;
    /**
     * Incremented on each activity start and decremented on each stop. When A starts, then B
     * starts, then A stops, it reads 1, so zero means no activity is started.
     */
    private static int activityCount;
    /** True while the auto-scan dialog has been shown and nothing has reset it. */
    private static boolean autoScanShowing;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        activityCount = 0;
        // The context is stored before any receiver or callback is registered.
        com.qihoo360.mobilesafe.a.d.a.d = appContext;
        // Screen on and off reach only receivers registered at run time.
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the application itself and not unregistered here, so the receiver stays
        // for as long as the process runs.
        registerReceiver(new LockScreenReceiver(), screen);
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

    public static boolean isAutoScanShowing() {
        return autoScanShowing;
    }

    public static void setAutoScanShowing(boolean showing) {
        autoScanShowing = showing;
    }
}
