/*
 * Decides whether a package may be offered as a kill candidate by running it through a chain of
 * exclusions: an input-method service, one fixed package name, the caller's own package, a static
 * protected list, a home launcher, a hidden package and the configured whitelist. The checks are
 * joined with && so the first exclusion that matches stops the rest. The reflective hidden-package
 * lookup keeps its Method in static state shared by every caller.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.batterymaster.config.ConfigHolder;
import com.belrinex.cleanmaster.batterymaster.config.ProtectedAppList;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

public class AppKillFilter {

    /**
     * Receiver for the reflective isHidden call; while it is null, isHiddenPackage returns false
     * for every package.
     */
    private static Object hiddenApiInstance;

    /**
     * Cached isHidden Method; it is resolved only once hiddenApiInstance is set, and a failed
     * lookup leaves it null so the lookup is tried again on the next call.
     */
    private static Method isHiddenMethod;

    /**
     * True only when every exclusion is false; for example, passing the app's own package fails
     * the getPackageName comparison and yields false. The context must be non-null because
     * getPackageManager and getPackageName are called on it.
     */
    public static boolean isKillable(Context context, String pkg) {
        return !hasInputMethodService(context, pkg)
                && !"com.qihoo.appstore".equals(pkg)
                && !"com.qihoo.appstore".equals(pkg)
                && !context.getPackageName().equals(pkg)
                && !ProtectedAppList.packages.contains(pkg)
                && !isHomeLauncher(pkg)
                && !isHiddenPackage(context, pkg)
                && !isInWhitelist(pkg);
    }

    // Queries "isHidden" reflectively; any failure counts as not hidden.
    public static boolean isHiddenPackage(Context context, String packageName) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        if (isHiddenMethod == null) {
            try {
                if (hiddenApiInstance != null) {
                    isHiddenMethod = hiddenApiInstance.getClass().getMethod("isHidden", String.class, int.class);
                }
            } catch (Exception e) {}
        }
        // Returning early here covers both a missing receiver and a lookup that threw, so invoke
        // is never reached without a resolved Method.
        if (isHiddenMethod == null || hiddenApiInstance == null) {
            return false;
        }
        try {
            // A null result fails when it is unboxed; that exception is caught like any invoke
            // failure and leaves result false.
            result = (Boolean) isHiddenMethod.invoke(hiddenApiInstance, packageName, 0);
        } catch (Exception e) {}
        return result;
    }

    private static boolean isInWhitelist(String pkg) {
        Set<String> whiteList = ConfigHolder.getInstance().config.whiteList;
        // A null whitelist counts as empty, so no package is excluded by this check.
        return whiteList != null && whiteList.contains(pkg);
    }

    @SuppressWarnings("deprecation")
    private static boolean hasInputMethodService(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean hasInputMethodService = false;
        try {
            // With GET_SERVICES the services array is null when the package declares no services,
            // which is why it is checked before looping.
            ServiceInfo[] serviceInfos = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES).services;
            if (serviceInfos != null) {
                for (int i = 0; i < serviceInfos.length; i++) {
                    ServiceInfo serviceInfo = serviceInfos[i];
                    if (serviceInfo.permission != null) {
                        // A service that requires BIND_INPUT_METHOD marks the package as an input
                        // method, and the first such service ends the loop.
                        if (serviceInfo.permission.equals(Manifest.permission.BIND_INPUT_METHOD)) {
                            hasInputMethodService = true;
                            break;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is logged and reported as having no input method, so this check
            // alone does not exclude it.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasInputMethodService;
    }

    private static boolean isHomeLauncher(String pkg) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Uses the application context, not the caller's, to resolve activities that handle MAIN
        // with CATEGORY_HOME.
        ComponentName homeComponentName = findExportedHomeActivity(CleanApplication.getAppContext(), pkg, intent);
        return homeComponentName != null;
    }

    // Searches the matching activities from the end; the result list is cleared afterwards.
    private static ComponentName findExportedHomeActivity(Context context, String packageName, Intent intent) {
        ComponentName componentName = null;
        List<ResolveInfo> homes = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        try {
            boolean isSelfQuery = false;
            if (homes != null) {
                // For the app's own package every home entry qualifies, so the first entry visited
                // is paired with the app's package name whatever its real owner or exported flag.
                isSelfQuery = context.getPackageName().equals(packageName);
                // Walks from the last entry to the first, so the match nearest the end of the list
                // is returned.
                for (int i = homes.size() - 1; i >= 0; i--) {
                    if (isSelfQuery || (homes.get(i).activityInfo.exported && packageName.equals(homes.get(i).activityInfo.packageName))) {
                        componentName = new ComponentName(packageName, homes.get(i).activityInfo.name);
                        break;
                    }
                }
            }
            return componentName;
        } finally {
            if (homes != null) {
                // Clearing the list runs in finally, after the return value has already been
                // computed, and also when the loop throws.
                homes.clear();
            }
        }
    }
}
