/*
 * Answers whether the app may read usage statistics and, if it may, which packages have stats in a
 * short window around now.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class UsageStatsHelper {
    /**
     * Needs a non-null context and API 21 or later. It checks the app op for this process's uid
     * and package; other op modes or any Throwable give false.
     */
    public static boolean hasUsageAccess(Context context) {
        boolean granted = false;
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                int mode = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
                // MODE_DEFAULT (3) falls back to the permission check, MODE_ALLOWED (0) grants access
                if (mode == 3) {
                    // 0 is PackageManager.PERMISSION_GRANTED.
                    if (context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == 0) {
                        granted = true;
                    }
                } else if (mode == 0) {
                    granted = true;
                }
            } catch (Throwable e) {
                granted = false;
            }
        }

        return granted;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Set<String> getRecentPackages(Context context) {
        Set<String> packages = new HashSet<>();
        if (hasUsageAccess(context)) {
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> statsList = null;
            try {
                // The window runs from 30 s before now to 3 s after, so now = 100000 ms queries
                // 70000 to 103000 ms; the first argument 4 selects the interval type.
                statsList = manager.queryUsageStats(4, System.currentTimeMillis() - 30000L, System.currentTimeMillis() + 3000L);
            } catch (Throwable e) {
            }

            if (statsList != null) {
                SortedMap sortedStats = new TreeMap<>();
                for (UsageStats stats : statsList) {
                    packages.add(stats.getPackageName());
                }
                sortedStats.clear();
            }
        }

        return packages;
    }
}
