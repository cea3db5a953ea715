/*
 * Starts and cancels the battery-ranking background task built by BatteryRankTaskFactory, handing
 * it the caller's Handler. Each helper holds at most one task, and start launches a new one only
 * when none exists or the last has finished.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.belrinex.cleanmaster.batterymaster.batteryrank.BatteryRankTask;
import com.belrinex.cleanmaster.batterymaster.batteryrank.BatteryRankTaskFactory;
import com.belrinex.cleanmaster.batterymaster.utils.DebugSwitch;

import java.lang.ref.WeakReference;

public class PowerUsageHelper {

    /**
     * Holds only a weak link to the most recent helper; getInstance reads it solely for debug
     * logging.
     */
    private static WeakReference<PowerUsageHelper> instance;
    private BatteryRankTask task;


    public BatteryRankTask getTask() {
        return task;
    }
    private static final String TAG = "j";

    /**
     * Each call builds a fresh helper and replaces the weak reference, so two calls never share a
     * task; the logs appear only when DebugSwitch is on.
     */
    public static synchronized PowerUsageHelper getInstance() {
        if (DebugSwitch.isEnabled()) {
            if (instance == null) {
                Log.e(TAG, "PowerUsageHelper new Instance,instance = " + instance);
            } else if (instance != null && instance.get() == null) {
                Log.e(TAG, "PowerUsageHelper new Instance,instance.get() = " + instance.get());
            }
        }
        PowerUsageHelper helper = new PowerUsageHelper();
        instance = new WeakReference<>(helper);
        return helper;
    }

    private PowerUsageHelper() {

    }

    public void start(Handler handler) {
        // A task that is pending or running is left alone, so repeated calls while it works start
        // nothing new.
        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            task = BatteryRankTaskFactory.create(handler);
            task.execute();
        }
    }

    public void cancel() {
        if (task != null) {
            // Passing true lets the running work be interrupted; with no task yet, cancel does
            // nothing.
            task.cancel(true);
        }
    }

}
