package com.qihoo.cleandroid.sdk.utils;

import android.content.pm.PackageManager;

public class SystemUtils {
    /**
     * The app's label, or the package name when it is not installed.
     */
    public static String getAppName(String pkg, PackageManager pm) {
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
        } catch (Exception e) {
            return pkg;
        }
    }
}
