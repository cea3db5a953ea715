/*
 * Opens the battery feature's private preferences file by name from the given context, so every
 * caller shares one file.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsProvider {
    /** The battery feature's preferences file, "share_data". */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }
}
