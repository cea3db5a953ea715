/*
 * Replays a scanned app list to listeners one entry at a time on the main thread. startProgress
 * posts a ProgressTask. On each run the task reports the current index through notifyProgress and
 * reposts itself after millis; once the index passes the end, it calls notifyComplete. One shared
 * instance holds a single task, which is cancelled when the last listener is removed.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ScanProgressDispatcher {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * While this is set, startProgress ignores new requests. Only removeListener clears it, so a
     * finished task still blocks a new run until all listeners have left.
     */
    private ProgressTask progressTask;
    private List<ProgressListener> listeners = new ArrayList<ScanProgressDispatcher.ProgressListener>();

    public interface ProgressListener {
        boolean onProgress(List<ScanAppInfo> list, int i);

        boolean onComplete(List<ScanAppInfo> list, boolean normal);
    }

    /**
     * Example: start 0, end 2, a five-entry list and millis 100 report indexes 0, 1 and 2 at about
     * 0, 100 and 200 ms, then complete with normal true at 300 ms.
     */
    class ProgressTask implements Runnable {
        private int endIndex;
        private int index;
        private List<ScanAppInfo> list;
        private long millis;
        private int startIndex;

        public ProgressTask(List<ScanAppInfo> list, int start, int end, long millis) {
            this.list = list;
            index = start;
            startIndex = start;
            endIndex = end;
            this.millis = millis;
        }

        @Override
        public void run() {
            if (list == null || list.size() == 0) {
                return;
            }
            // A reversed range, or endIndex at or past list.size(), ends at once with normal ==
            // false. A null or empty list ends with no callback at all.
            if (startIndex > endIndex || endIndex >= list.size()) {
                ScanProgressDispatcher.this.notifyComplete(list, false);
            } else if (startIndex > index || index > endIndex) {
                ScanProgressDispatcher.this.notifyComplete(list, true);
            } else {
                ScanProgressDispatcher.this.notifyProgress(list, index);
                index++;
                mainHandler.postDelayed(this, millis);
            }
        }
    }

    public void startProgress(List<ScanAppInfo> tasklist, int start, int end, long millis) {
        if (progressTask == null) {
            progressTask = new ProgressTask(tasklist, start, end, millis);
            mainHandler.post(progressTask);
        }
    }

    private static class ProgressDispatcherHolder {
        private static ScanProgressDispatcher instance = new ScanProgressDispatcher();

        private ProgressDispatcherHolder() {
        }
    }

    public static ScanProgressDispatcher getInstance() {
        return ProgressDispatcherHolder.instance;
    }

    public void addListener(ProgressListener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing the last listener also drops the pending run and clears progressTask, so the next
     * startProgress begins afresh.
     */
    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
        if (listeners != null && listeners.size() <= 0 && progressTask != null) {
            mainHandler.removeCallbacks(progressTask);
            progressTask = null;
        }
    }

    public void notifyProgress(List<ScanAppInfo> list, int index) {
        for (ProgressListener listener : listeners) {
            listener.onProgress(list, index);
        }
    }

    public void notifyComplete(List<ScanAppInfo> list, boolean normal) {
        for (ProgressListener listener : listeners) {
            listener.onComplete(list, normal);
        }
    }
}
