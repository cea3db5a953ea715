/* Stand-in for the permission guide SDK, which cannot be had here. */
package com.qihoo360.mobilesafe.a.h.b;

import android.content.Context;
import android.content.pm.PackageManager;

public class b {
    /** True when the package is installed. */
    public static boolean a(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
