package com.belrinex.cleanmaster.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that hands its messages to a weakly held callback, so a pending message
 * does not keep a closed screen alive.
 */
public class DelayHandler extends Handler {
    public interface DelayCallback {
        void onDelayMessage(Message msg);
    }

    private final WeakReference<DelayCallback> callback;

    public DelayHandler(DelayCallback callback) {
        this.callback = new WeakReference<DelayCallback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        DelayCallback target = callback.get();
        if (target != null) {
            target.onDelayMessage(msg);
        }
    }
}
