/*
 * Each start either re-arms the alarm for a scan not yet due or runs a scan through an IClear and
 * waits for its end callback. onScanEnd decides on the notification, stores the next due time in
 * SP_NEXT_SCAN_TIME and re-arms the alarm, so the stored time and the pending alarm move together.
 * While a scan runs the service stays started; it stops itself in onScanEnd, or at once when the
 * scan is not yet due. schedule is the one place in this class that books the alarm that starts
 * the service again.
 */
package com.belrinex.cleanmaster.utils.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.clean.trashclear.ClearManagerFactory;
import com.belrinex.cleanmaster.notifservice.NotificationService;
import com.belrinex.cleanmaster.utils.PrefsUtils;
import com.belrinex.cleanmaster.utils.TimeUtils;
import com.qihoo.cleandroid.sdk.ScanCallbackAdapter;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

/**
 * The daily background scan. Once SP_NEXT_SCAN_TIME has come it scans with the shared engine;
 * inside the push window (SP_PUSH_START_TIME to SP_PUSH_END_TIME) and with at least
 * SP_PUSH_SCAN_NUM MB of junk selected, it posts a notification that opens the app on the clean,
 * through the home screen when SP_PUSH_SHOW_ISHOME is set. Then it books the next scan a day on.
 */
public class LongRunningService extends Service {
    /**
     * One day in milliseconds, 86,400,000.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Also the request code of the tap PendingIntent; notify with the same id replaces an earlier
     * junk notification instead of adding another.
     */
    static final int NOTIFICATION_ID = 3050;
    static final String CHANNEL = "clean_push";
    private static final String TAG = "LongRunningService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With the default 0 the check below passes at once, so a first start scans immediately.
        long next = (long) PrefsUtils.getPref(this, "SP_NEXT_SCAN_TIME", 0L);
        // An early start, e.g. from HelpLongRunningService, re-arms for the stored time rather
        // than a day from now, so extra starts do not push the daily scan back.
        if (System.currentTimeMillis() < next) {
            schedule(next);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final IClear clear = ClearManagerFactory.create(this, TAG);
        // The listener removes itself before reporting, so a later scan on the same IClear does
        // not reach onScanEnd again for this start.
        clear.registerCallback(new ScanCallbackAdapter() {
            @Override
            public void onAllTaskEnd(boolean isCanceled) {
                clear.unregisterCallback(this, null);
                onScanEnd(clear.getResultInfo().selectedSize);
            }
        }, null, null);
        clear.scan();
        return START_NOT_STICKY;
    }

    private void onScanEnd(long selectedSize) {
        String now = TimeUtils.getCurrentTime("HH:mm:ss");
        String start = (String) PrefsUtils.getPref(this, "SP_PUSH_START_TIME", "08:00:00");
        String end = (String) PrefsUtils.getPref(this, "SP_PUSH_END_TIME", "22:00:00");
        int thresholdMb = (int) PrefsUtils.getPref(this, "SP_PUSH_SCAN_NUM", 0);
        // thresholdMb * 1024L makes the product a long, e.g. 200 gives 209,715,200 bytes. With the
        // default 0 any non-empty result qualifies, since selectedSize > 0 is checked on its own.
        if (selectedSize > 0 && selectedSize >= thresholdMb * 1024L * 1024 && TimeUtils.isInRange(now, start, end)) {
            notifyJunk(selectedSize);
        }
        // Counted from the end of the scan, so each run comes a day after the previous scan
        // finished, not at a fixed clock time.
        long next = System.currentTimeMillis() + DAY;
        PrefsUtils.putPref(this, "SP_NEXT_SCAN_TIME", next);
        schedule(next);
        // stopSelf() without an id stops the service even if another start arrived while the scan
        // ran.
        stopSelf();
    }

    private void notifyJunk(long selectedSize) {
        boolean viaHome = (boolean) PrefsUtils.getPref(this, "SP_PUSH_SHOW_ISHOME", false);
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The tag is phoneClean when SP_PUSH_SHOW_ISHOME is set and auto_scan otherwise.
        open.putExtra("tag", viaHome ? "phoneClean" : "auto_scan");
        open.putExtra("type", "cleanPushClick");
        // FLAG_UPDATE_CURRENT puts this scan's extras on any earlier PendingIntent with the same
        // request code and intent, so a tap on an older notification uses the latest values.
        PendingIntent content = PendingIntent.getActivity(this, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationService.builder(this, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notif_junk, FormatUtils.formatTrashSize(selectedSize)))
                .setContentIntent(content)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Request code 0 with the same explicit intent yields the same PendingIntent each time, and
     * AlarmManager.set replaces an alarm with a matching one, so one scan alarm is pending at
     * most. RTC does not wake the device; the alarm fires at the next wake after the time.
     */
    private void schedule(long at) {
        PendingIntent again = PendingIntent.getService(this, 0, new Intent(this, LongRunningService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, at, again);
    }
}
