package com.belrinex.cleanmaster.utils;

import android.content.Context;

import com.belrinex.cleanmaster.clean.trashclear.ClearManagerFactory;
import com.qihoo.cleandroid.sdk.ScanCallbackAdapter;
import com.qihoo.cleandroid.sdk.i.IClear;

/**
 * Starts a background scan with the shared engine when the screen comes on, so that a finished
 * scan is ready by the time the phone is unlocked.
 */
public class ScanManager extends ScanCallbackAdapter {
    private static ScanManager instance;
    private final Context context;
    private final IClear clear;
    private boolean scanning;

    private ScanManager(Context context) {
        this.context = context;
        clear = ClearManagerFactory.create(context, "ScanManager");
        clear.registerCallback(this, null, null);
    }

    public static synchronized ScanManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ScanManager(context.getApplicationContext());
        }
        return instance;
    }

    /** On while the user keeps the auto-scan notice on. */
    public boolean isEnabled() {
        return (boolean) PrefsUtils.getPref(context, "SP_NOTICE_RUBBISH", true);
    }

    /** Scans unless a scan is already running. */
    public void start() {
        if (!scanning) {
            scanning = true;
            clear.scan();
        }
    }

    @Override
    public void onStart() {
        scanning = true;
    }

    @Override
    public void onAllTaskEnd(boolean isCanceled) {
        scanning = false;
    }
}
