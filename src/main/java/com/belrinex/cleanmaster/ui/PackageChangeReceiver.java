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

/**
 * Handles package install, replace and remove broadcasts by scanning for leftover files and
 * opening InstallActivity with the result.
 */
public class PackageChangeReceiver  extends BroadcastReceiver {
    public PackageChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String appName = null;
        String appLabel = null;
        PackageManager pm = context.getPackageManager();
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // Install handling is on unless the user turned SP_NOTICE_INSTALL off.
            if (!(boolean) PrefsUtils.getPref(context, "SP_NOTICE_INSTALL", true)) {
                return;
            }
            // For package broadcasts the data URI is "package:<name>", so the scheme-specific part
            // is the package name.
            appName = intent.getData().getSchemeSpecificPart();
            intent.getData().getLastPathSegment();

            if (pm != null) {
                PackageInfo info = null;
                try {
                    info = pm.getPackageInfo(appName, 0);
                    if (info != null) {
                        // appLabel stays null when the package lookup fails or pm is null.
                        // InstallActivity then receives a null "installName".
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
            List<String> a = new ArrayList<>();
            a.add(appName);
            IClearApp mApp = ClearSDKUtils.getClearAppImpl(context);
            List<TrashInfo> trashInfos = mApp.scanApkTrash(a);

            long apkSize = 0l;
            for (TrashInfo apkTrash :
                    trashInfos) {
                apkSize += apkTrash.size;
            }

            // Events for this package name stop here after one stat report. No screen is opened
            // for it.
            if (appName.equals("com.belrinex.oneclickclean")) {

                StatReporter.reportJsIcon(context, "creat_sus");
                return;
            }
            if (trashInfos != null){
                if (trashInfos.size() > 0) {

                    if (appName.equals("com.belrinex.oneclickclean")) {
                        mApp.clearApkTrash(trashInfos);
                        return;
                    }

                    Intent intent1 = new Intent(context, InstallActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's context.
                    // CLEAR_TASK replaces any task InstallActivity already has.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.putExtra("pkgName", appName);
                    intent1.putExtra("installName", appLabel);
                    intent1.putExtra("apkByte", apkSize);
                    intent1.putExtra("type", true);
                    intent1.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) trashInfos);
                    context.startActivity(intent1);
                }

            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
            // Replacement only reads the name and triggers nothing.
            appName = intent.getData().getSchemeSpecificPart();
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            // Uninstall handling is on unless SP_NOTICE_UNINSTALL is off.
            if (!(boolean) PrefsUtils.getPref(context, "SP_NOTICE_UNINSTALL", true)) {
                return;
            }
            appName = intent.getData().getSchemeSpecificPart();
            intent.getData().getLastPathSegment();
            StatReporter.reportWindowAd(context, "listen_cancel", "cancel_clean", null);
            List<String> a = new ArrayList<>();
            a.add(appName);
            IClearApp mApp = ClearSDKUtils.getClearAppImpl(context);
            List<TrashInfo> trashInfos = mApp.scanUninstalledAppTrash(a);

            //释放空间大小
            int k = 0;
            // The size shown is random, not measured. k is 0..104857599. The modulus caps it at
            // 83886080 and the offset adds 20971520, so size falls in 20 MiB..100 MiB. Example: k
            // = 94371840 gives 10485759 + 20971520 = 31457279.
            k = new Random().nextInt(100 * 1024 * 1024);
            String temp1 = k % (80 * 1024 * 1024 + 1) + (20 * 1024 * 1024) + "";
            long size = Long.parseLong(temp1);

            if (appName.equals("com.belrinex.oneclickclean")) {
                return;
            }

            // All three branches open the same screen with a null "list". Only a non-empty result
            // is also cleared, and only after the screen is started.
            if (trashInfos != null) {
                if (trashInfos.size() > 0) {
                    Intent intent1 = new Intent(context, InstallActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.putExtra("pkgName", appName);
                    intent1.putExtra("installName", "卸载应用");
                    intent1.putExtra("apkByte", size);
                    intent1.putExtra("type", false);
                    intent1.setExtrasClassLoader(getClass().getClassLoader());
                    intent1.putParcelableArrayListExtra("list", null);
                    context.startActivity(intent1);
                    mApp.clearUninstalledAppTrash(trashInfos);
                }else {
                    Intent intent1 = new Intent(context, InstallActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.putExtra("pkgName", appName);
                    intent1.putExtra("installName", "卸载应用");
                    intent1.putExtra("apkByte", size);
                    intent1.putExtra("type", false);
                    intent1.putParcelableArrayListExtra("list", null);
                    context.startActivity(intent1);
                }
            }else {
                Intent intent1 = new Intent(context, InstallActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.putExtra("pkgName", appName);
                intent1.putExtra("installName", "卸载应用");
                intent1.putExtra("apkByte", size);
                intent1.putExtra("type", false);
                intent1.putParcelableArrayListExtra("list", null);
                context.startActivity(intent1);
            }

        }
    }
}
