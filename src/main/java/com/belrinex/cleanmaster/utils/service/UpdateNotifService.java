/*
 * Runs a loop on the main thread: each tick starts NotificationService with isNewMin set, then
 * posts itself again a minute later.
 */
package com.belrinex.cleanmaster.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belrinex.cleanmaster.notifservice.NotificationService;

/**
 * Keeps the notification's memory figure current: every minute it asks NotificationService to read
 * the memory anew.
 */
public class UpdateNotifService extends Service {
    static final long MINUTE = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            startService(new Intent(UpdateNotifService.this, NotificationService.class).putExtra("isNewMin", true));
            handler.postDelayed(this, MINUTE);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing first keeps repeated starts from stacking loops; the first tick comes a full
        // minute after the latest start.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, MINUTE);
        // Sticky, so after a kill the system recreates the service and this method starts the loop
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
