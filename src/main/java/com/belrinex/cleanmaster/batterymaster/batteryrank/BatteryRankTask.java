package com.belrinex.cleanmaster.batterymaster.batteryrank;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.belrinex.cleanmaster.CleanApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ranks the apps by their time in the foreground over the last day, as UsageStatsManager reports
 * it. It tells its Handler 8081624 when it starts, 8081625 when the ranking is ready and 8081623
 * when there is nothing to rank (no usage access).
 */
public class BatteryRankTask extends AsyncTask<Void, Void, List<UsageStats>> {
    public static final int MSG_START = 8081624;
    public static final int MSG_DONE = 8081625;
    public static final int MSG_FAILED = 8081623;
    static final long DAY = 24L * 60 * 60 * 1000;
    private final Handler handler;
    private List<UsageStats> usageList = new ArrayList<UsageStats>();
    private long statDuration;

    public BatteryRankTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        handler.sendEmptyMessage(MSG_START);
    }

    @Override
    protected List<UsageStats> doInBackground(Void... voids) {
        long end = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) CleanApplication.getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = new ArrayList<UsageStats>();
        long first = end;
        for (UsageStats usage : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, end - DAY, end)) {
            if (usage.getTotalTimeInForeground() > 0) {
                stats.add(usage);
                first = Math.min(first, usage.getFirstTimeStamp());
            }
        }
        Collections.sort(stats, new Comparator<UsageStats>() {
            @Override
            public int compare(UsageStats a, UsageStats b) {
                return Long.compare(b.getTotalTimeInForeground(), a.getTotalTimeInForeground());
            }
        });
        statDuration = (end - first) * 1000;
        return stats;
    }

    @Override
    protected void onPostExecute(List<UsageStats> stats) {
        usageList = stats;
        handler.sendEmptyMessage(stats.isEmpty() ? MSG_FAILED : MSG_DONE);
    }

    /** The apps, most used first. */
    public List<UsageStats> getUsageList() {
        return usageList;
    }

    /** The span the ranking covers, in microseconds. */
    public long getStatDuration() {
        return statDuration;
    }
}
