/*
 * Scans in the background for running or recently used apps that may be killed and hands the list
 * to a callback on the main thread. doInBackground delegates to collectScanApps, which refreshes
 * the shared config, picks a source of package names by API level, filters each name through
 * AppKillFilter.isKillable and the whitelist, and builds a ScanAppInfo for each name the package
 * manager can resolve. Both completion and cancellation report through the same callback with
 * hasNext set to true.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.batterymaster.config.ConfigHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class AppScanTask extends AsyncTask<Void, Void, List<ScanAppInfo>> {

    interface ScanCallback {
        /**
         * data is null after cancellation; this class always passes true for hasNext.
         */
        void onScanFinished(List<ScanAppInfo> data, boolean hasNext);
    }

    private Context context;

    private ScanCallback callback;

    public AppScanTask(Context context, ScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected List<ScanAppInfo> doInBackground(Void... params) {
        return scanInBackground(params);
    }

    @Override
    protected void onPostExecute(List<ScanAppInfo> data) {
        notifyCallback(data);
    }

    /**
     * Runs on the worker thread; a subclass can override it to replace the scan.
     */
    protected List<ScanAppInfo> scanInBackground(Void... params) {
        return collectScanApps(context);
    }

    /**
     * Runs on the main thread with the scan result.
     */
    protected void notifyCallback(List<ScanAppInfo> data) {
        if (callback != null) {
            callback.onScanFinished(data, true);
        }
    }

    @Override
    protected void onCancelled() {
        // Cancellation is reported as null data rather than an empty list.
        callback.onScanFinished(null, true);
    }

    // Collects running apps by the means available on the current API level.
    private List<ScanAppInfo> collectScanApps(Context context) {
        List<ScanAppInfo> scanAppInfos = new ArrayList<>();
        // Refreshing first makes the whitelist read on the next line reflect the current config.
        ConfigHolder.getInstance().config.refresh();
        Set<String> sps = ConfigHolder.getInstance().config.whiteList;
        // Without usage access the Android O and later branch adds nothing, so the result is an
        // empty list.
        boolean hasRecentServiceApi = UsageStatsHelper.hasUsageAccess(this.context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasRecentServiceApi) {
                Set<String> pkges = UsageStatsHelper.getRecentPackages(CleanApplication.getAppContext());
                for (String pkg : pkges) {
                    if (!TextUtils.isEmpty(pkg)
                            && AppKillFilter.isKillable(context, pkg)
                            && (sps == null || !sps.contains(pkg))) {
                        ScanAppInfo App = buildScanAppInfo(pkg);
                        if (App != null) {
                            scanAppInfos.add(App);
                        }
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ActivityManager manager = (ActivityManager) CleanApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo rsi : list) {
                if (rsi != null
                        && !TextUtils.isEmpty(rsi.process)
                        && AppKillFilter.isKillable(context, rsi.process)
                        && (sps == null || !sps.contains(rsi.process))) {
                    ScanAppInfo App = buildScanAppInfo(rsi.process);
                    // Several services can share one process, so contains skips an entry equal, by
                    // ScanAppInfo.equals, to one already added.
                    if (App != null && !scanAppInfos.contains(App)) {
                        scanAppInfos.add(App);
                    }
                }
            }
        } else {
            // Before Android N the running processes are read through the AndroidProcesses
            // library.
            List<ActivityManager.RunningAppProcessInfo> runningApps = AndroidProcesses.getRunningAppProcessInfo(CleanApplication.getAppContext());
            if (runningApps != null && runningApps.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo rai : runningApps) {
                    if (rai != null
                            && !TextUtils.isEmpty(rai.processName)
                            && AppKillFilter.isKillable(context, rai.processName)
                            && (sps == null || !sps.contains(rai.processName))) {
                        ScanAppInfo App = buildScanAppInfo(rai.processName);
                        if (App != null) {
                            scanAppInfos.add(App);
                        }
                    }
                }
            }
        }
        return scanAppInfos;
    }

    /**
     * Returns null when the package is unknown to the package manager or AppInfoFilter excludes
     * it; otherwise the entry carries the package name and its loaded label.
     */
    private ScanAppInfo buildScanAppInfo(String pkg) {
        ScanAppInfo scanAppInfo = null;
        try {
            PackageManager packageManager = CleanApplication.getAppContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkg, 0);
            if (applicationInfo != null && !AppInfoFilter.isExcluded(applicationInfo)) {
                scanAppInfo = new ScanAppInfo();
                scanAppInfo.pkgName = pkg;
                scanAppInfo.appName = applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return scanAppInfo;
    }
}
