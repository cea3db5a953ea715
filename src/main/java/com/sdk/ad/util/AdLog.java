/*
 * Writes debug messages to the Android log under the tag "adsdk".
 */
package com.sdk.ad.util;

import android.util.Log;

public class AdLog {
    public static void log(String msg) {
        Log.d("adsdk", msg);
    }
}
