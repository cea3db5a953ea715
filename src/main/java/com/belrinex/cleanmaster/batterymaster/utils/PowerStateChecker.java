/*
 * Returns true only while the device is charging, not yet full, and ChargeStateMonitor reports
 * plug type 1.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;

public class PowerStateChecker {
    public static boolean isStateEnabled(Context context){
        boolean enabled = false;
        ChargeStateMonitor powerStatusProvider = ChargeStateMonitor.PowerStatusProvider.get(context);
        if (powerStatusProvider.isCharging() && !powerStatusProvider.isFullyCharged()) {
            if(powerStatusProvider.getPlugType() == 1){
                enabled = true;
            }
        }
        return enabled;
    }
}
