/* Stand-in for the permission guide SDK, which cannot be had here. */
package com.qihoo360.mobilesafe.a;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * The permission guide: b(id) tells a permission's state from what Android reports, c(id) opens
 * its settings screen and sends the tip for it. Ids: 11 auto-start (stock Android's nearest
 * setting: the battery-optimisation exemption), 5 overlay, 28 notifications, 24 usage access. States: 1 granted, 2 to be granted by hand, 6 no such setting.
 */
public class a_2 {
    public interface e {
        void a(int id, int status, String tipKey);
    }

    private final Activity activity;
    private final e listener;

    public a_2(Activity activity, boolean flag, Object o1, Object o2, e listener, Object o3, Object o4) {
        this.activity = activity;
        this.listener = listener;
    }

    public int b(int id) {
        switch (id) {
            case 11:
                PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                return Build.VERSION.SDK_INT < 23 || power.isIgnoringBatteryOptimizations(activity.getPackageName()) ? 1 : 2;
            case 5:
                return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity) ? 1 : 2;
            case 28:
                return NotificationManagerCompat.from(activity).areNotificationsEnabled() ? 1 : 2;
            case 24:
                AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                        activity.getPackageName()) == AppOpsManager.MODE_ALLOWED ? 1 : 2;
            default:
                return 6;
        }
    }

    public void c(int id) throws RemoteException {
        Uri pkg = Uri.parse("package:" + activity.getPackageName());
        Intent intent;
        switch (id) {
            case 11:
                intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                break;
            case 5:
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pkg);
                break;
            case 28:
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                break;
            case 24:
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                break;
            default:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg);
                break;
        }
        activity.startActivity(intent);
        if (listener != null) {
            listener.a(id, b(id), "tip_permission_" + id);
        }
    }
}
