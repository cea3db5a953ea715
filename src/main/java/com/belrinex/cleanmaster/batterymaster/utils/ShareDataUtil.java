/*
 * Static read and write wrappers over PrefStore for booleans, strings, ints and longs, each
 * passing notify as false. A null or empty file name falls back to "share_data", so calls with and
 * without a name can reach the same entries.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.text.TextUtils;

import com.qihoo.base.storage.prefs.PrefStore;

public class ShareDataUtil {

    public static boolean getBoolean(String key, boolean defValue, String spName) {
        return PrefStore.getBoolean(key, defValue, false, resolveSpName(spName));
    }

    public static void putBoolean(String key, boolean value, String spName) {
        PrefStore.putBoolean(key, value, false, resolveSpName(spName));
    }

    public static String getString(String key, String defValue, String spName) {
        return PrefStore.getString(key, defValue, false, resolveSpName(spName));
    }

    public static void putString(String key, String value, String spName) {
        PrefStore.putString(key, value, false, resolveSpName(spName));
    }

    public static void putInt(String key, int value, String spName) {
        PrefStore.putInt(key, value, false, resolveSpName(spName));
    }

    public static long getLong(String key, long defValue, String spName) {
        return PrefStore.getLong(key, defValue, false, resolveSpName(spName));
    }

    /**
     * This overload always reads the default file; resolveSpName leaves the non-empty "share_data"
     * name unchanged.
     */
    public static String getString(String key, String defValue) {
        return PrefStore.getString(key, defValue, false, resolveSpName("share_data"));
    }

    // Falls back to the default preference file when no name is given.
    private static String resolveSpName(String spName) {
        return TextUtils.isEmpty(spName) ? "share_data" : spName;
    }
}
