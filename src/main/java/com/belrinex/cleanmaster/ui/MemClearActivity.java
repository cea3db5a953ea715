/*
 * Collects package names from the running process list and shows them as a multiple-choice list
 * with every row checked. The button passes the checked names to endApps. endApps asks the system
 * to kill each package's background processes, opens CleanActivity with a success text counting
 * the packages, then finishes. The packages list is filled in onCreate before the views are set
 * up, so a subclass can act on it as soon as super.onCreate returns.
 */
package com.belrinex.cleanmaster.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory speed-up: lists the other apps running in the background, all checked; the button ends
 * the checked ones and shows the speed-up result ("isDialog" is passed on).
 */
public class MemClearActivity extends BaseActivity {
    /**
     * This list is protected and filled before any view exists, so subclasses can read it. Index i
     * matches list row i.
     */
    protected final List<String> packages = new ArrayList<String>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // One process may host several packages. When pkgList is null, the process name is
                // taken as the package.
                for (String pkg : process.pkgList != null ? process.pkgList : new String[]{process.processName}) {
                    // This skips this app and any duplicates, so a package shared by several
                    // processes appears once.
                    if (!pkg.equals(getPackageName()) && !packages.contains(pkg)) {
                        packages.add(pkg);
                    }
                }
            }
        }
        setContentView(R.layout.activity_mem_clear);
        findViewById(R.id.mem_clear_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.mem_clear_summary)).setText(getString(R.string.mem_clear_summary, packages.size()));
        list = findViewById(R.id.mem_clear_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, packages));
        // The adapter shows no checks by itself. Every row is checked here, so ending them all is
        // the default.
        for (int i = 0; i < packages.size(); i++) {
            list.setItemChecked(i, true);
        }
        findViewById(R.id.mem_clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> checked = new ArrayList<String>();
                for (int i = 0; i < packages.size(); i++) {
                    if (list.isItemChecked(i)) {
                        checked.add(packages.get(i));
                    }
                }
                endApps(checked);
            }
        });
    }

    /** Ends the apps' background processes and opens the speed-up result. */
    protected void endApps(List<String> apps) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : apps) {
            // killBackgroundProcesses only affects processes the system counts as background, and
            // it needs the KILL_BACKGROUND_PROCESSES permission.
            am.killBackgroundProcesses(pkg);
        }
        Intent result = new Intent(this, CleanActivity.class);
        result.putExtra("statKey", "auto_clean");
        // The count is of packages asked to end. For example, 5 checked rows give 5, whether or
        // not each still had a process.
        result.putExtra("successText", getString(R.string.mem_clear_done, apps.size()));
        result.putExtra("isDialog", getIntent().getBooleanExtra("isDialog", false));
        startActivity(result);
        // Finishing removes this page, so pressing back on the result page does not return to the
        // list.
        finish();
    }
}
