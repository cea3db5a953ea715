/*
 * Reads the battery level from the last battery broadcast that ChargeStateMonitor gives.
 */
package com.belrinex.cleanmaster.batterymaster.batterypercent;

import android.content.Intent;
import android.os.BatteryManager;

import com.belrinex.cleanmaster.batterymaster.utils.ChargeStateMonitor;

public class BatteryLevelReader {
    /** The battery level in percent; 50 when no battery broadcast has been sent. */
    public static int getBatteryLevel() {
        Intent battery = ChargeStateMonitor.batteryIntent();
        if (!battery.hasExtra(BatteryManager.EXTRA_LEVEL)) {
            return 50;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales to percent. A level of 150 on a scale of 200 gives 75. A scale of zero or less is
        // treated as 100.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 50) * 100 / (scale > 0 ? scale : 100);
    }
}
