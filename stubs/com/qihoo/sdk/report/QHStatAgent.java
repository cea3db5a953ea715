/* Stand-in for the statistics SDK, which cannot be had here: it logs each call. */
package com.qihoo.sdk.report;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;

public class QHStatAgent {
    private static final String TAG = "QHStatAgent";

    /** Page resumed. */
    public static void e(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    /** Page started. */
    public static void a(Context context, String page) {
        Log.d(TAG, "page start " + page);
    }

    /** Page paused. */
    public static void d(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    /** Page ended. */
    public static void b(Context context, String page) {
        Log.d(TAG, "page end " + page);
    }

    /** A custom event with its attributes. */
    public static void a(Context context, String eventId, HashMap<String, String> attrs) {
        Log.d(TAG, "event " + eventId + " " + attrs);
    }

    /** The device id the statistics are kept under. */
    public static String g(Context context) {
        return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
