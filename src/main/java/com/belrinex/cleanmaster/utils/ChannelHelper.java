/*
 * Reads the install channel from the manifest meta-data under "CHANNEL", falling back to
 * "official".
 */
package com.belrinex.cleanmaster.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelHelper {
    private static final String DEFAULT_CHANNEL = "official";

    /** The "CHANNEL" meta-data of the manifest, or the official channel. */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The value is read with get and String.valueOf, so a numeric meta-data value such as
            // 123 comes back as "123".
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
