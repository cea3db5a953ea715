/*
 * Turns package install and uninstall broadcasts into a full-screen InstallActivity offering
 * cleanup, with each case gated by its own notice preference. On install it looks up the app
 * label, scans the new package's APK trash through the cleaning SDK, and passes the list with its
 * summed size. On removal it scans the removed package's leftovers, passes a random size, and
 * clears any leftovers found right after starting the activity. The boolean "type" extra is true
 * for install and false for removal. Replacement broadcasts only read the package name, and one
 * specific package name is kept out of both screens.
 */
package com.belrinex.cleanmaster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.utils.StatReporter;
import com.qihoo.cleandroid.sdk.i.appclear.IClearApp;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PackageChangeReceiver  extends BroadcastReceiver {
    public PackageChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String appName = null;
        String appLabel = null;
        PackageManager pm = context.getPackageManager();
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            if (!(boolean) PrefsUtils.getPref(context, "SP_NOTICE_INSTALL", true)) {
                return;
            }
            // Package broadcasts carry a package: URI, so the scheme-specific part is the package
            // name.
            appName = intent.getData().getSchemeSpecificPart();

            // The label stays null when the package can't be found, and InstallActivity then
            // receives a null installName.
            if (pm != null) {
                PackageInfo info = null;
                try {
                    info = pm.getPackageInfo(appName, 0);
                    if (info != null) {
                        appLabel = pm.getApplicationLabel(info.applicationInfo).toString();
                    } else {
                        appLabel = null;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    appLabel = null;
                }
            }

            StatReporter.reportWindowAd(context,"listen_install","install_clean",null);
            List<String> packages = new ArrayList<>();
            packages.add(appName);
            IClearApp clearApp = ClearSDKUtils.getClearAppImpl(context);
            List<TrashInfo> trashInfos = clearApp.scanApkTrash(packages);

            // Sums the size of every found item; for example, items of 1000 and 2500 bytes give
            // 3500.
            long apkSize = 0L;
            for (TrashInfo apkTrash :
                    trashInfos) {
                apkSize += apkTrash.size;
            }

            // Installing this one package only records an event and shows nothing.
            if (appName.equals("com.belrinex.oneclickclean")) {

                StatReporter.reportJsIcon(context, "creat_sus");
                return;
            }
            if (trashInfos != null){
                if (trashInfos.size() > 0) {

                    if (appName.equals("com.belrinex.oneclickclean")) {
                        clearApp.clearApkTrash(trashInfos);
                        return;
                    }

                    Intent screenIntent = new Intent(context, InstallActivity.class);
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    screenIntent.putExtra("pkgName", appName);
                    screenIntent.putExtra("installName", appLabel);
                    screenIntent.putExtra("apkByte", apkSize);
                    screenIntent.putExtra("type", true);
                    // The cast needs the SDK to return an ArrayList of Parcelable items; any other
                    // List type throws ClassCastException.
                    screenIntent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) trashInfos);
                    context.startActivity(screenIntent);
                }

            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            // A replacement reads the name and takes no further action.
            appName = intent.getData().getSchemeSpecificPart();
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            if (!(boolean) PrefsUtils.getPref(context, "SP_NOTICE_UNINSTALL", true)) {
                return;
            }
            appName = intent.getData().getSchemeSpecificPart();
            StatReporter.reportWindowAd(context, "listen_cancel", "cancel_clean", null);
            List<String> packages = new ArrayList<>();
            packages.add(appName);
            IClearApp clearApp = ClearSDKUtils.getClearAppImpl(context);
            List<TrashInfo> trashInfos = clearApp.scanUninstalledAppTrash(packages);

            //释放空间大小
            // The size shown is random, not measured. draw is 0..104857599. The modulus caps it at
            // 83886080 and the offset adds 20971520, so size falls in 20 MiB..100 MiB. Example:
            // draw = 94371840 gives 10485759 + 20971520 = 31457279.
            int draw = new Random().nextInt(100 * 1024 * 1024);
            long size = draw % (80 * 1024 * 1024 + 1) + (20 * 1024 * 1024);

            if (appName.equals("com.belrinex.oneclickclean")) {
                return;
            }

            // All three branches start the same screen with type false, the random size and no
            // list. Only a non-empty scan result also sets the extras class loader and clears the
            // found leftovers after the activity starts.
            if (trashInfos != null) {
                if (trashInfos.size() > 0) {
                    Intent screenIntent = new Intent(context, InstallActivity.class);
                    screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    screenIntent.putExtra("pkgName", appName);
                    // installName is a fixed text here, not a label looked up from the package
                    // manager.
                    screenIntent.putExtra("installName", "卸载应用");
                    screenIntent.putExtra("apkByte", size);
                    screenIntent.putExtra("type", false);
                    screenIntent.setExtrasClassLoader(getClass().getClassLoader());
                    screenIntent.putParcelableArrayListExtra("list", null);
                    context.startActivity(screenIntent);
                    clearApp.clearUninstalledAppTrash(trashInfos);
                }else {
                    Intent screenIntent = new Intent(context, InstallActivity.class);
                    screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    screenIntent.putExtra("pkgName", appName);
                    screenIntent.putExtra("installName", "卸载应用");
                    screenIntent.putExtra("apkByte", size);
                    screenIntent.putExtra("type", false);
                    screenIntent.putParcelableArrayListExtra("list", null);
                    context.startActivity(screenIntent);
                }
            }else {
                Intent screenIntent = new Intent(context, InstallActivity.class);
                screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                screenIntent.putExtra("pkgName", appName);
                screenIntent.putExtra("installName", "卸载应用");
                screenIntent.putExtra("apkByte", size);
                screenIntent.putExtra("type", false);
                screenIntent.putParcelableArrayListExtra("list", null);
                context.startActivity(screenIntent);
            }

        }
    }
}
