/*
 * Static read and write wrappers over SharedStore that always pass notify as false and pick the
 * preference file through resolveSpName. A null or empty file name sends the call to "share_data",
 * so callers can omit the name and still share one default file.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.text.TextUtils;

import com.qihoo.base.storage.shared.SharedStore;

public class ShareDataAccessor {

    public static boolean getBoolean(String key, boolean defValue, String spName) {
        return SharedStore.getBoolean(key, defValue, false, resolveSpName(spName));
    }

    public static String getString(String key, String defValue, String spName) {
        return SharedStore.getString(key, defValue, false, resolveSpName(spName));
    }

    public static int getInt(String key, int defValue, String spName) {
        return SharedStore.getInt(key, defValue, false, resolveSpName(spName));
    }

    public static void putInt(String key, int value, String spName) {
        SharedStore.putInt(key, value, false, resolveSpName(spName));
    }

    // Falls back to the default preference file when no name is given.
    private static String resolveSpName(String spName) {
        return TextUtils.isEmpty(spName) ? "share_data" : spName;
    }
}
