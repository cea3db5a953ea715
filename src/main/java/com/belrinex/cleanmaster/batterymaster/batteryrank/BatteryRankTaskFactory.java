/*
 * Builds a BatteryRankTask bound to the given Handler.
 */
package com.belrinex.cleanmaster.batterymaster.batteryrank;

import android.os.Handler;

public class BatteryRankTaskFactory {
    public static BatteryRankTask create(Handler handler) {
        return new BatteryRankTask(handler);
    }
}
