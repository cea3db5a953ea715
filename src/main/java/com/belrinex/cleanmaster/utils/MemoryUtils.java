/*
 * Works out how much RAM is in use from the system's memory info.
 */
package com.belrinex.cleanmaster.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.belrinex.cleanmaster.CleanApplication;

public class MemoryUtils {
    /** The share of RAM in use, 0 to 100; -1 when it cannot be read. */
    public static int getUsedPercent() {
        ActivityManager am = (ActivityManager) CleanApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return -1;
        }
        // Multiplying before dividing keeps integer precision, and long math cannot overflow here.
        // For example, 4000 MB total and 1000 MB free give 3000*100/4000 = 75.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
