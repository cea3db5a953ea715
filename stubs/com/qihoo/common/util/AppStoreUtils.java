/* Stand-in for another vendor's app store helper, which cannot be had here. */
package com.qihoo.common.util;

import android.content.pm.PackageManager;

import com.belrinex.cleanmaster.CleanApplication;

public class AppStoreUtils {
    /** The version code of the app store, 0 when it is not installed. */
    public static int getVersionCode() {
        try {
            return CleanApplication.getAppContext().getPackageManager().getPackageInfo("com.qihoo.appstore", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
