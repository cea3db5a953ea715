/*
 * Reports page views to the statistics SDK and checks the network. The network check also decides
 * whether ads are allowed.
 */
package com.belrinex.cleanmaster.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

public class EventUtils {
    /** Reports that a page was shown. */
    public static void onEvent(Context context, String page) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("page", page);
        // Every page is sent under one event name and told apart by its "page" attribute.
        QHStatAgent.a(context, "__ZS_clean_page", attrs);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager, no active network, and a network that is present but not
        // connected all count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Ads are shown only when they can be fetched. */
    public static boolean isAdAllowed(Context context) {
        return isNetworkAvailable(context);
    }
}
