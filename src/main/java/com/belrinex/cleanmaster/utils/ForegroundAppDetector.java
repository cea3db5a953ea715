/*
 * Works out which app package is in the foreground. From Lollipop on, it queries usage stats over
 * a short or long window, orders the entries by last-used time and walks them newest first. It
 * reads each entry's mLastEvent by reflection and takes the first whose last event is
 * MOVE_TO_FOREGROUND, else the newest entry, skipping system UI. When the result is this app's own
 * package, or on older releases, getTopActivity asks the running-task list instead. The reflected
 * Field is cached per instance, so later calls skip the lookup.
 */
package com.belrinex.cleanmaster.utils;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.belrinex.cleanmaster.CleanApplication;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

@SuppressWarnings("deprecation")
public class ForegroundAppDetector {
    private ActivityManager activityManager;
    private UsageStatsManager usageStatsManager;

    /**
     * Set lazily on the first call and then reused by every later call on this instance.
     */
    private Field lastEventField;

    public ForegroundAppDetector(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Left null below Lollipop; each method that uses it checks the same version first.
            usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        }
        activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public ComponentName getForegroundComponent() {
        return getForegroundComponent(true);
    }

    /**
     * preferShortTS first queries the last 20,000 ms (20 s). An empty result retries over 3 h
     * (10,800,000 ms) before falling back to getTopActivity.
     */
    public ComponentName getForegroundComponent(boolean preferShortTS) {
        ComponentName componentName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long ts = System.currentTimeMillis();
            List<UsageStats> usageStatsList;

            if (preferShortTS) {
                usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 20000, ts);
            } else {
                usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 3 * 60 * 60 * 1000, ts);
            }

            String packageName = null;
            componentName = null;
            if (usageStatsList != null) {
                // Keyed by last-used time, so of two entries with the same timestamp only the
                // later one in the list stays.
                TreeMap<Long, UsageStats> statsByTime = new TreeMap<>();
                for (UsageStats usageStats : usageStatsList) {
                    statsByTime.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!statsByTime.isEmpty()) {
                    for (Iterator<Long> it = statsByTime.navigableKeySet().descendingIterator(); it.hasNext(); ) {
                        UsageStats usageStats = statsByTime.get(it.next());
                        int event = 0;
                        try {
                            // If the reflective lookup or read fails, the scan stops and the
                            // newest-entry fallback below decides.
                            if (lastEventField == null) {
                                lastEventField = UsageStats.class.getField("mLastEvent");
                            }
                            if (lastEventField != null) {
                                event = lastEventField.getInt(usageStats);
                            } else {
                                break;
                            }
                        } catch (NoSuchFieldException e) {
                            break;
                        } catch (IllegalAccessException e) {
                            break;
                        }
                        if (event == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            packageName = usageStats.getPackageName();
                            break;
                        }
                    }

                    // Fallback when no entry shows a foreground move. If the newest package is
                    // system UI, it steps back to the next older timestamp, and once more if that
                    // one is this app. For keys 100 (A), 200 (this app), 300 (system UI):
                    // floorKey(299) gives 200, which is this app, then floorKey(199) gives 100, so
                    // A is chosen.
                    if (packageName == null) {
                        packageName = statsByTime.get(statsByTime.lastKey()).getPackageName();
                        if ("com.android.systemui".equals(packageName)) {
                            Long prevKey = statsByTime.floorKey(statsByTime.lastKey() - 1);
                            if (prevKey != null) {
                                packageName = statsByTime.get(prevKey).getPackageName();
                                if (packageName != null && CleanApplication.getAppContext().getPackageName().equals(packageName)) {
                                    prevKey = statsByTime.floorKey(prevKey - 1);
                                    if (prevKey != null) {
                                        packageName = statsByTime.get(prevKey).getPackageName();
                                    }
                                }
                            }
                            // An older entry with no package name drops back to system UI.
                            if (packageName == null) {
                                packageName = "com.android.systemui";
                            }
                        }
                    }
                    // Only the package is meaningful; the class name is left empty.
                    componentName = new ComponentName(packageName, "");
                } else if (preferShortTS) {
                    // An empty 20 s window retries once over the 3 h window; an empty 3 h window
                    // goes to the running-task query.
                    componentName = getForegroundComponent(false);
                } else {
                    componentName = getTopActivity();
                }
            }
            // A result naming this app itself is replaced by the running-task answer.
            if (componentName.getPackageName().equals(CleanApplication.getAppContext().getPackageName())) {
                componentName = getTopActivity();
            }
        } else {
            componentName = getTopActivity();
        }
        return componentName;
    }

    /**
     * Asks for one running task and returns its top activity. With no manager or no task, it
     * returns this app's package with an empty class name.
     */
    public ComponentName getTopActivity() {
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                return runningTaskInfos.get(0).topActivity;
            }
        }
        return new ComponentName(CleanApplication.getAppContext().getPackageName(), "");
    }

    /**
     * True only when no usage stats fall in the last 60,000 ms; below Lollipop it always returns
     * false.
     */
    public boolean hasNoRecentUsage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long ts = System.currentTimeMillis();
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 1000 * 60, ts);
            return usageStatsList.size() == 0;
        }

        return false;
    }
}
