/*
 * Each static method opens the named private preferences file through the application context and
 * reads or writes one key; notify is accepted but not used here.
 */
package com.qihoo.base.storage.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrinex.cleanmaster.CleanApplication;

/**
 * Values in the preferences file that spName names.
 */
public class SharedStore {
    private static SharedPreferences prefs(String spName) {
        // The application context lets these static calls work without an Activity; the file is
        // looked up on each call.
        return CleanApplication.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue, boolean notify, String spName) {
        return prefs(spName).getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue, boolean notify, String spName) {
        return prefs(spName).getString(key, defValue);
    }

    public static int getInt(String key, int defValue, boolean notify, String spName) {
        return prefs(spName).getInt(key, defValue);
    }

    public static void putInt(String key, int value, boolean notify, String spName) {
        // apply() updates memory at once and writes to disk in the background, without reporting
        // failure.
        prefs(spName).edit().putInt(key, value).apply();
    }
}
