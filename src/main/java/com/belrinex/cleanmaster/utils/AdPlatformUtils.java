package com.belrinex.cleanmaster.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belrinex.cleanmaster.CleanApplication;
import com.qihoo360.mobilesafe.common.ui.util.WindowStyler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * App-wide constants, device facts sent with every server request, and the update dialog.
 */
public class AdPlatformUtils {
    /** Sent when every permission of the permission screen is fixed. */
    public static final String ACTION_PERMISSIONS_FIXED = "com.belrinex.cleanmaster.action.PERMISSIONS_FIXED";
    /** Sent by a finished clean to close the pages that led to it. */
    public static final String ACTION_FINISH_PAGE = "com.belrinex.cleanmaster.action.FINISH_PAGE";
    public static String actionFirst = ACTION_FINISH_PAGE;
    public static String actionSecond = ACTION_PERMISSIONS_FIXED;
    public static String cleanAction = ACTION_FINISH_PAGE;
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The one-click clean mini app; when it is installed the home screen scans at once. */
    public static String targetPackage = "com.belrinex.oneclickclean";
    /** The result page's end card after a permission request: "0" to "4". */
    public static String permissionJumpType = "0";
    public static boolean clickedFlag = false;

    /** The stat prefix of an ad source ("csj", "gdt"). */
    public static String normalizeSource(String sourceName) {
        return TextUtils.isEmpty(sourceName) ? "unknown" : sourceName.toLowerCase(Locale.US);
    }

    public static int dpToPx(Context context, int dp) {
        return WindowStyler.dpToPx(context, dp);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The device id: the MD5 of ANDROID_ID. */
    public static String getM2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(id).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Screen size and density, e.g. "1080*1920*480". */
    public static String getPpi() {
        DisplayMetrics dm = CleanApplication.getAppContext().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels + "*" + dm.densityDpi;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetType() {
        ConnectivityManager cm = (ConnectivityManager) CleanApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Offers the new version; its button opens the download address. Showing it counts as
     * today's update check.
     */
    public static void showUpdateDialog(final Activity activity, final String url, String message) {
        PrefsUtils.putPref(activity, "SP_AUTO_UPGRADE_TIME", TimeUtils.currentDate());
        DialogHelper.show(activity, "发现新版本", message, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
