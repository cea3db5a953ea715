/*
 * Turns a finished app scan into the list of apps proposed for saving. reset clears the list,
 * registers this handler with AppScanner and starts a scan. On success, each scanned app not on
 * the whitelist becomes a selected SelectAppInfo, and the count is reported to StatisticsReporter
 * with code 1003.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.util.Log;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.utils.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

public class ScanResultHandler implements AppScanner.ScanResultListener {
    private static ScanResultHandler instance;
    private ArrayList<SelectAppInfo> selectAppInfoList = new ArrayList<SelectAppInfo>();
    private List<ScanAppInfo> mScanAppInfoList;

    public static ScanResultHandler getInstance() {
        if (instance == null) {
            instance = new ScanResultHandler();
        }
        return instance;
    }

    @Override
    public boolean onScanResult(int code, List<ScanAppInfo> data) {
        boolean finished = false;
        if (1 == code) {
            finished = true;
            if (null != data && 0 != data.size()) {
                Log.d("ShengD_ScanResult", "data.size():" + data.size());
                handleScanList(data);
            }
        }
        return finished;
    }

    private void handleScanList(List<ScanAppInfo> data) {
        mScanAppInfoList = data;
        Log.d("ShengD_ScanResult", "mScanAppInfoList.size():" + mScanAppInfoList.size());
        if (mScanAppInfoList == null || mScanAppInfoList.size() == 0) {
            return;
        }

        List<String> whitelist = AppWhitelist.loadWhitelist();

        // Whitelisted apps get selectStatus false but are not added, so the list holds only
        // selected apps. A null whitelist selects every app, and results are appended to whatever
        // reset left.
        for (ScanAppInfo scanApp : mScanAppInfoList) {
            // 创建选择的应用列表信息
            SelectAppInfo selectApp = new SelectAppInfo();
            selectApp.appName = scanApp.appName;
            selectApp.pkgName = scanApp.pkgName;
            selectApp.powerSaveTime = (3 + RandomUtil.nextRandom(10));

            if ((whitelist != null) && whitelist.contains(scanApp.pkgName)) {
                selectApp.selectStatus = false;
            } else {
                selectApp.selectStatus = true;
                selectAppInfoList.add(selectApp);
            }
        }

        StatisticsReporter.getInstance().report(CleanApplication.getAppContext(), selectAppInfoList.size() + "", 1003);
    }

    public void reset() {
        if (selectAppInfoList != null) {
            selectAppInfoList.clear();
        }
        AppScanner.getInstance().addListener(this);
        AppScanner.getInstance().startScan(CleanApplication.getAppContext());
    }
}
