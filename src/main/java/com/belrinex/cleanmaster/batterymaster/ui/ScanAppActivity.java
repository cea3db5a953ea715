/*
 * Registers with AppScanner and starts a scan. On a result it builds one selectable row per app,
 * checked unless the app is whitelisted. It then runs ScanProgressDispatcher over the list to name
 * each app in the status line, and fills the list and enables the button when that completes.
 * Optimize splits the rows into checked and unchecked, saves them through AppWhitelist, and hands
 * the checked ones on. onDataReceived ends the listed packages' background processes and opens
 * CleanActivity. Both singletons drop this activity in onDestroy.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.batterymaster.utils.AppScanner;
import com.belrinex.cleanmaster.batterymaster.utils.AppWhitelist;
import com.belrinex.cleanmaster.batterymaster.utils.BaseTitleBar;
import com.belrinex.cleanmaster.batterymaster.utils.RandomUtil;
import com.belrinex.cleanmaster.batterymaster.utils.ScanAppInfo;
import com.belrinex.cleanmaster.batterymaster.utils.ScanProgressDispatcher;
import com.belrinex.cleanmaster.batterymaster.utils.SecondaryToolbar;
import com.belrinex.cleanmaster.batterymaster.utils.SelectAppInfo;
import com.belrinex.cleanmaster.batterymaster.utils.UsageStatsHelper;
import com.belrinex.cleanmaster.ui.CleanActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Super power save: scans the running apps, lists them with the minutes each would save
 * (whitelisted apps unchecked), keeps the user's choice in the whitelist, ends the checked apps and
 * shows the result. Extras "startType" and "startFrom" tell where it was opened from.
 */
public class ScanAppActivity extends AccessibilityDialogActivity
        implements AppScanner.ScanResultListener, ScanProgressDispatcher.ProgressListener {
    /**
     * Milliseconds between progress steps, passed to startProgress.
     */
    static final long STEP_MILLIS = 150;
    /**
     * Backs the adapter. Row position i is apps.get(i), which the click handler relies on.
     */
    private final ArrayList<SelectAppInfo> apps = new ArrayList<SelectAppInfo>();
    private TextView status;
    private TextView button;
    private AppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_app);
        SecondaryToolbar toolbar = findViewById(R.id.scan_app_toolbar);
        toolbar.setTitleViewText(getString(R.string.scan_app_title));
        toolbar.setRightTextLinkText(getString(R.string.power_mode_title));
        toolbar.setRightTextLinkVisibility(View.VISIBLE);
        toolbar.setListener(new BaseTitleBar.OnActionListener() {
            @Override
            public void onAction(int id) {
                if (id == R.id.btn_left) {
                    finish();
                } else if (id == R.id.text_link) {
                    startActivity(new Intent(ScanAppActivity.this, PowerSaveModeActivity.class));
                }
            }
        });
        status = findViewById(R.id.scan_app_status);
        button = findViewById(R.id.scan_app_button);
        ListView list = findViewById(R.id.scan_app_list);
        adapter = new AppListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap flips the row's choice, and the total is recounted at once.
                apps.get(position).selectStatus = !apps.get(position).selectStatus;
                showTotal();
            }
        });
        AppScanner.getInstance().addListener(this);
        // The listener is added before the scan starts, so the result reaches this activity.
        AppScanner.getInstance().startScan(this);
    }

    @Override
    public boolean onScanResult(int code, List<ScanAppInfo> list) {
        // A result that arrives while the activity is finishing is ignored.
        if (isFinishing()) {
            return true;
        }
        if (list == null || list.isEmpty()) {
            showEmpty();
            return true;
        }
        List<String> whitelist = AppWhitelist.loadWhitelist();
        apps.clear();
        for (ScanAppInfo scanApp : list) {
            SelectAppInfo app = new SelectAppInfo();
            app.appName = scanApp.appName;
            app.pkgName = scanApp.pkgName;
            // Not measured: a random draw from RandomUtil plus 3.
            app.powerSaveTime = 3 + RandomUtil.nextRandom(10);
            // A null whitelist leaves every app checked.
            app.selectStatus = whitelist == null || !whitelist.contains(scanApp.pkgName);
            apps.add(app);
        }
        ScanProgressDispatcher.getInstance().addListener(this);
        // Steps through indexes 0 to size minus 1, one every STEP_MILLIS. The adapter is only
        // notified in onComplete, so the list fills after the steps end.
        ScanProgressDispatcher.getInstance().startProgress(list, 0, list.size() - 1, STEP_MILLIS);
        return true;
    }

    /** No app found: without usage access the button opens its settings, else it goes on. */
    private void showEmpty() {
        // Captured for the click handler. Without usage access, the button leads to the settings
        // screen that grants it.
        final boolean noAccess = !UsageStatsHelper.hasUsageAccess(this);
        status.setText(noAccess ? R.string.scan_app_no_access : R.string.scan_app_none);
        button.setText(noAccess ? R.string.scan_app_open_access : R.string.scan_app_optimize);
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noAccess) {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                } else {
                    // An empty list ends no process and goes straight on to CleanActivity.
                    onDataReceived(new ArrayList<SelectAppInfo>());
                }
            }
        });
    }

    @Override
    public boolean onProgress(List<ScanAppInfo> list, int i) {
        // i is zero-based, so the first app shows as 1.
        status.setText(getString(R.string.scan_app_scanning_app, list.get(i).appName, i + 1));
        return false;
    }

    @Override
    public boolean onComplete(List<ScanAppInfo> list, boolean normal) {
        adapter.notifyDataSetChanged();
        showTotal();
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optimize();
            }
        });
        return true;
    }

    private void showTotal() {
        long minutes = 0;
        for (SelectAppInfo app : apps) {
            // Only checked rows count: rows of 5, 8 and 12 minutes with the 12 unchecked give 13.
            minutes += app.selectStatus ? app.powerSaveTime : 0;
        }
        status.setText(getString(R.string.scan_app_found, minutes));
        adapter.notifyDataSetChanged();
    }

    /** Keeps the choice in the whitelist, then ends the checked apps once the helper allows it. */
    private void optimize() {
        ArrayList<SelectAppInfo> selected = new ArrayList<SelectAppInfo>();
        ArrayList<SelectAppInfo> unselected = new ArrayList<SelectAppInfo>();
        for (SelectAppInfo app : apps) {
            (app.selectStatus ? selected : unselected).add(app);
        }
        // The whitelist is saved on its own task, while the checked rows go to handleResult.
        new AppWhitelist.SaveWhitelistTask(selected, unselected).execute();
        handleResult(selected);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataReceived(Object o) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // o must be a List of SelectAppInfo. killBackgroundProcesses affects only background
        // processes and needs the KILL_BACKGROUND_PROCESSES permission.
        for (SelectAppInfo app : (List<SelectAppInfo>) o) {
            am.killBackgroundProcesses(app.pkgName);
        }
        startActivity(new Intent(this, CleanActivity.class).putExtra("statKey", "sd_clean"));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both scanners are singletons, so removing the listeners stops them from holding or
        // calling this finished activity.
        AppScanner.getInstance().removeListener(this);
        ScanProgressDispatcher.getInstance().removeListener(this);
        super.onDestroy();
    }

    private class AppListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one otherwise.
            View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.scan_app_item, parent, false);
            SelectAppInfo app = apps.get(position);
            ((TextView) row.findViewById(R.id.scan_app_item_name)).setText(app.appName);
            ((TextView) row.findViewById(R.id.scan_app_item_time)).setText(getString(R.string.scan_app_minutes, app.powerSaveTime));
            ((CheckBox) row.findViewById(R.id.scan_app_item_check)).setChecked(app.selectStatus);
            return row;
        }
    }
}
