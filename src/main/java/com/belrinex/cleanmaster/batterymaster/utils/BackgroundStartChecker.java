/*
 * Tells whether the system lets a fixed package start activities from the background, using the
 * AppOpsManager OP_BACKGROUND_START_ACTIVITY operation. Both the op code and the checkOp method
 * are reached by reflection, and the uid comes from the package manager. The answer is true unless
 * RomUtils.isTargetRom() holds, the op exists and the returned mode is not 0.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belrinex.cleanmaster.CleanApplication;
import com.qihoo.common.util.RomUtils;

import java.lang.reflect.Field;

public class BackgroundStartChecker {
    /**
     * 检查是否允许后台启动Activity
     *
     * @return true:允许;false:不允许
     */
    public static boolean isBackgroundStartAllowed() {
        boolean result = true;
        if (!RomUtils.isTargetRom()) {
            return result;
        }
        // -1 means the field does not exist on this platform, and the check then reports allowed.
        int opBackgroundStartCode = getOpBackgroundStartCode();
        if (opBackgroundStartCode == -1) {
            return result;
        }
        Context appContext = CleanApplication.getAppContext();
        Integer checkOpMode = checkOpMode(appContext, opBackgroundStartCode, getAppUid(appContext));
        // Any mode other than 0 gives false, including the -1 that checkOpMode returns on error.
        if (checkOpMode != null && !isOpAllowed(checkOpMode)) {
            result = false;
        }
        return result;
    }

    private static int getOpBackgroundStartCode() {
        try {
            // getField finds only public fields, so an absent or hidden field lands in the catch
            // and yields -1.
            Field declaredField = Class.forName("android.app.AppOpsManager").getField(
                    "OP_BACKGROUND_START_ACTIVITY");
            declaredField.setAccessible(true);
            return ((Integer) declaredField.get(null)).intValue();
        } catch (Exception e) {
            return -1;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isOpAllowed(Object opMode) {
        // Mode 0 is AppOpsManager.MODE_ALLOWED; every other value counts as not allowed.
        return isApiAtLeast19() && (opMode instanceof Integer) && ((Integer) opMode).intValue() == 0;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static Integer checkOpMode(Context context, int code, int uid) {
        if (!isApiAtLeast19()) {
            return -1;
        }
        Integer valueOf;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            valueOf = (Integer) appOpsManager.getClass().getMethod("checkOp",
                    new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager,
                    new Object[]{Integer.valueOf(code), Integer.valueOf(uid), "com.qihoo.appstore"});
        } catch (Exception e) {
            if (DebugSwitch.isEnabled()) {
                e.printStackTrace();
            }
            valueOf = Integer.valueOf(-1);
        }
        return valueOf;
    }

    /**
     * Returns 0 when the package is not installed, and that uid is then passed to checkOp
     * unchanged.
     */
    private static int getAppUid(Context context) {
        int i = 0;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.qihoo.appstore", 1);
            i = applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugSwitch.isEnabled()) {
                e.printStackTrace();
            }
        }
        return i;
    }

    private static boolean isApiAtLeast19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
