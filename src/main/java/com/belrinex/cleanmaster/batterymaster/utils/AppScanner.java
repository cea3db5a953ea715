/*
 * Runs one shared app scan and passes its outcome to registered listeners. startScan hands the
 * work to an AppScanTask and marks a scan as in flight. The task reports back through
 * onScanFinished, which stores the result list, sets or clears lastScanTime and notifies listeners
 * with code 1 for success or 2 for failure. A listener that returns true is dropped after that
 * call. Separately, isProcessRunning checks whether a package has a live process, using a method
 * chosen by platform version.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.belrinex.cleanmaster.CleanApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppScanner implements AppScanTask.ScanCallback {
    /**
     * Set on start and cleared only in onScanFinished; while it is true, further startScan calls
     * do nothing, so a second task is not started over a running one.
     */
    private boolean scanning = false;
    /**
     * The last list the task delivered, handed to listeners by reference; it is replaced on every
     * finish, failures included.
     */
    private List<ScanAppInfo> scanResults = new ArrayList<ScanAppInfo>();
    private AppScanTask scanTask;
    /**
     * Wall-clock time of the last successful scan in milliseconds, reset to 0 after a failed one.
     */
    private long lastScanTime;
    private List<ScanResultListener> listeners = new ArrayList<ScanResultListener>();

    public interface ScanResultListener {
        boolean onScanResult(int i, List<ScanAppInfo> list);
    }

    /**
     * The holder class is initialised on the first call here, so the instance is built lazily and
     * only once, by the JVM's class-initialisation rule.
     */
    public static AppScanner getInstance() {
        return AppScannerHolder.instance;
    }

    private static class AppScannerHolder {
        private static AppScanner instance = new AppScanner();

    }

    private AppScanner() {
        this.lastScanTime = 0L;
    }

    /**
     * The task gets the application context, so a calling Activity is not held for the length of
     * the scan. If isScanAllowed refused, listeners would get code 1 together with the previous
     * results.
     */
    public void startScan(Context context) {
        if (!this.scanning) {
            if (isScanAllowed()) {
                this.scanning = true;
                this.scanTask = new AppScanTask(context.getApplicationContext(), this);
                this.scanTask.execute(new Void[0]);
                return;
            }
            notifyListeners(1);
        }
    }

    /**
     * Returns false for a null or empty name. From Android O it searches a ps listing, on Android
     * N the running-service list, and on earlier versions the process list from the
     * AndroidProcesses library.
     */
    public boolean isProcessRunning(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isProcessRunningPs(pkgName);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return isServiceRunning(pkgName);
        } else {
            return isProcessRunningLegacy(pkgName);
        }
    }

    private static boolean isProcessRunningLegacy(String pkgName) {
        Context context = CleanApplication.getAppContext();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = AndroidProcesses.getRunningAppProcessInfo(context);
        if (appProcesses != null && appProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
                if (pkgName.equals(runningAppProcessInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds only packages that have a running service whose process name equals the package name,
     * so a process with no services is not matched.
     */
    private static boolean isServiceRunning(String pkgName) {
        Context context = CleanApplication.getAppContext();
        for (ActivityManager.RunningServiceInfo it : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(Integer.MAX_VALUE)) {
            if (it != null) {
                if (pkgName.equals(it.process)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the ps command and reads its output line by line; any exception reports false. The
     * finally block closes the reader and destroys the child process on every path, including the
     * early true return.
     */
    private static boolean isProcessRunningPs(String pkgName) {
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("ps");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                // The process name is the line's last column, so "a.b.c" does not match "b.c".
                if (readLine.trim().endsWith(" " + pkgName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    public synchronized void addListener(ScanResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ScanResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners that return true are removed through the iterator, which lets the list shrink
     * mid-loop without a ConcurrentModificationException. Holding the instance lock keeps
     * addListener and removeListener out while the loop runs.
     */
    private void notifyListeners(int code) {
        synchronized (this) {
            Iterator<ScanResultListener> it = listeners.iterator();
            while (it.hasNext()) {
                if (it.next().onScanResult(code, scanResults)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onScanFinished(List<ScanAppInfo> apps, boolean success) {
        // scanning is cleared before listeners are notified, so a listener that calls startScan
        // from its callback starts a fresh scan.
        scanning = false;
        scanResults = apps;
        if (success) {
            lastScanTime = System.currentTimeMillis();
            notifyListeners(1);
        } else {
            lastScanTime = 0;
            notifyListeners(2);
        }
    }

    private boolean isScanAllowed() {
        return true;
    }
}
