/*
 * Reads and writes int and long values in the private "ad_data" preferences file, opened by name
 * on each call so all four methods share one store.
 */
package com.sdk.ad.util2;

import android.content.Context;

public class SharedPrefsUtils {
    /**
     * An absent key yields defVal, and a key holding a non-int value makes getInt throw
     * ClassCastException.
     */
    public static int getInt(Context context, String key, int defVal) {
        return context.getSharedPreferences("ad_data", Context.MODE_PRIVATE).getInt(key, defVal);
    }

    public static void putInt(Context context, String key, int val) {
        // commit() writes synchronously and blocks the caller until the file is written. putLong
        // behaves the same way.
        context.getSharedPreferences("ad_data", Context.MODE_PRIVATE).edit().putInt(key, val).commit();
    }

    public static long getLong(Context context, String key, long defVal) {
        return context.getSharedPreferences("ad_data", Context.MODE_PRIVATE).getLong(key, defVal);
    }

    public static void putLong(Context context, String key, long val) {
        context.getSharedPreferences("ad_data", Context.MODE_PRIVATE).edit().putLong(key, val).commit();
    }
}
