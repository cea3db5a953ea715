/*
 * Reports true only when the system property ro.build.uiversion is non-empty and contains "360";
 * an exception while reading it gives false.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.text.TextUtils;

public class UiVersionChecker {
    public static boolean isCustomUi() {
        boolean matched = false;
        try {
            String uiVersion = SystemPropertyReader.Reader.get("ro.build.uiversion");
            if (!TextUtils.isEmpty(uiVersion) && uiVersion.contains("360")) {
                matched = true;
            }
            return matched;
        } catch (Exception e) {
            return false;
        }
    }

}
