/*
 * Callers read radio state from the implementation and charge state from the default methods,
 * which all read the sticky battery broadcast that batteryIntent fetches. Instances come from
 * PowerStatusProvider, whose two methods both return PowerControllerProxy.getInstance.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.belrinex.cleanmaster.CleanApplication;

/**
 * The radio and charging state that the power estimate and the charge check read.
 */
public interface ChargeStateMonitor {
    boolean isBluetoothEnabled();

    boolean isWifiEnabled();

    default boolean isCharging() {
        // With no broadcast, the empty intent yields -1, so the result is false. A full battery
        // counts as charging.
        int status = batteryIntent().getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    default boolean isFullyCharged() {
        Intent battery = batteryIntent();
        // The battery counts as full either by status or when level equals scale, e.g. level 100
        // of scale 100, even when unplugged. An intent without a level is not full unless its
        // status says so.
        return battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL
                || (battery.hasExtra(BatteryManager.EXTRA_LEVEL)
                && battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) == battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** BatteryManager.BATTERY_PLUGGED_* (1 AC), 0 when on battery. */
    default int getPlugType() {
        return batteryIntent().getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    /** The last battery broadcast, or an empty intent when there has been none. */
    static Intent batteryIntent() {
        // Registering a null receiver only returns the current sticky battery intent and leaves
        // nothing registered.
        Intent battery = CleanApplication.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? new Intent() : battery;
    }

    class PowerStatusProvider {
        public static ChargeStateMonitor getInstance(Context context) {
            return PowerControllerProxy.getInstance(context);
        }

        public static ChargeStateMonitor get(Context context) {
            return getInstance(context);
        }
    }
}
