package com.belrinex.cleanmaster.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Helps the daily scan keep going: starts LongRunningService, which books its next run.
 */
public class HelpLongRunningService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, LongRunningService.class));
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
