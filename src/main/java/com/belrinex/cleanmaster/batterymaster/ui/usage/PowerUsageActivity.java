/*
 * Lists yesterday's apps, most used first, each with its percent share of the summed foreground
 * time. onCreate starts the shared PowerUsageHelper with a PowerUsageHandler bound to this view.
 * showResult reads the ranking from the helper's task, and onDestroy cancels the helper.
 */
package com.belrinex.cleanmaster.batterymaster.ui.usage;

import android.app.usage.UsageStats;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.batterymaster.ui.PowerUsageHandler;
import com.belrinex.cleanmaster.batterymaster.ui.PowerUsageHelper;
import com.belrinex.cleanmaster.batterymaster.utils.BaseTitleBar;
import com.belrinex.cleanmaster.batterymaster.utils.SecondaryToolbar;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The power-use ranking: the apps of the last day, most used first, each with its share of the
 * foreground time.
 */
public class PowerUsageActivity extends AppCompatActivity implements IPowerUsageView {
    /**
     * A shared instance, so it is cancelled when this activity is destroyed.
     */
    private final PowerUsageHelper helper = PowerUsageHelper.getInstance();
    private TextView status;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_usage);
        SecondaryToolbar toolbar = findViewById(R.id.power_usage_toolbar);
        toolbar.setTitleViewText(getString(R.string.power_usage_title));
        toolbar.setListener(new BaseTitleBar.OnActionListener() {
            @Override
            public void onAction(int id) {
                if (id == R.id.btn_left) {
                    finish();
                }
            }
        });
        status = findViewById(R.id.power_usage_status);
        list = findViewById(R.id.power_usage_list);
        helper.start(new PowerUsageHandler(this));
    }

    @Override
    public void showLoading() {
        status.setText(R.string.power_usage_loading);
    }

    @Override
    public void hideLoading() {
        status.setText("");
    }

    @Override
    public PowerUsageHelper getUsageHelper() {
        return helper;
    }

    @Override
    public void setStatisticsText(String text) {
        status.setText(text);
    }

    @Override
    public void showResult() {
        List<UsageStats> usage = helper.getTask().getUsageList();
        long total = 0;
        // The summed foreground time of every listed app is the base of each share.
        for (UsageStats app : usage) {
            total += app.getTotalTimeInForeground();
        }
        List<String> rows = new ArrayList<String>();
        for (UsageStats app : usage) {
            String name = SystemUtils.getAppName(app.getPackageName(), getPackageManager());
            // Integer percent, rounded down. 30 minutes out of 120 gives 25, and 29 out of 120
            // gives 24.
            rows.add(getString(R.string.power_usage_row, name, app.getTotalTimeInForeground() * 100 / total));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onDestroy() {
        helper.cancel();
        super.onDestroy();
    }
}
