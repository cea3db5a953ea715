package com.sdk.ad.util2;

import android.content.Context;

/**
 * All values share the private "ad_data" preferences file.
 */
public class SharedPrefsUtils {
    public static int getInt2(Context context, String key, int defVal) {
        return context.getSharedPreferences("ad_data", Context.MODE_PRIVATE).getInt(key, defVal);
    }

    public static void putInt2(Context context, String key, int val) {
        // commit() writes synchronously and blocks the caller until the file is written. putLong2
        // behaves the same way.
        context.getSharedPreferences("ad_data", Context.MODE_PRIVATE).edit().putInt(key, val).commit();
    }

    public static long getLong2(Context context, String key, long defVal) {
        return context.getSharedPreferences("ad_data", Context.MODE_PRIVATE).getLong(key, defVal);
    }

    public static void putLong2(Context context, String key, long val) {
        context.getSharedPreferences("ad_data", Context.MODE_PRIVATE).edit().putLong(key, val).commit();
    }
}
