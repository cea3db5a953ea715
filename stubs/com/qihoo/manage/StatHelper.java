/* Stand-in for another vendor's statistics helper, which cannot be had here: it logs each event. */
package com.qihoo.manage;

import android.util.Log;

public class StatHelper {
    public static void onEvent(String event, String value, String label) {
        Log.d("StatHelper", event + " " + value + " " + label);
    }
}
