package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.pm.ApplicationInfo;

public class AppInfoFilter {
    /** True for apps not to offer: system apps never updated, persistent and disabled apps. */
    public static boolean isExcluded(ApplicationInfo info) {
        boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
        return system || (info.flags & ApplicationInfo.FLAG_PERSISTENT) != 0 || !info.enabled;
    }
}
