/*
 * Opens the system uninstall screen for a package through an ACTION_DELETE intent with a package:
 * URI.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UninstallHelper {

    public static void uninstallApp(Context context, String pkgName) {
        uninstallAppForResult(context, pkgName, 0);
    }

    public static void uninstallAppForResult(Context context, String pkgName, int requestCode) {
        try {
            Uri packageUri = Uri.fromParts("package", pkgName, null);
            Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
            // From an Activity, the result comes back to its onActivityResult with requestCode.
            // Other contexts need FLAG_ACTIVITY_NEW_TASK to start an activity. Exceptions, such as
            // no handler being found, are printed and swallowed.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
