package com.qihoo.cleandroid.sdk.i;

import android.os.Handler;

import com.qihoo.cleandroid.sdk.ResultSummaryInfo;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.util.List;

/**
 * The junk scanner and cleaner. Callbacks arrive through the Handler given at registration, or
 * on the main looper when it is null.
 */
public interface IClear {

    interface ICallbackScan {
        void onStart();

        /** current of total, on a 0..1000 scale. */
        void onProgressUpdate(int current, int total, String taskName);

        void onFoundJunk(long totalSize, long totalSelectedSize, TrashInfo info);

        void onFoundJunk(int type, long typeSize, long typeSelectedSize, TrashInfo info);

        void onSingleTaskEnd(int taskIndex, long taskSize, long totalSize);

        void onAllTaskEnd(boolean isCanceled);
    }

    interface ICallbackClear {
        void onFinish(boolean isCanceled);
    }

    void scan();

    void cancelScan();

    boolean isScanFinished();

    ResultSummaryInfo getResultInfo();

    void clear();

    void cancelClear();

    List<TrashCategory> getClearList();

    List<TrashCategory> getCategoryList();

    /** Whitelists the entry's path, or forgets it; later scans mark that path whitelisted. */
    void setInWhiteList(TrashInfo info, boolean inWhiteList);

    void registerCallback(ICallbackScan scanCallback, ICallbackClear clearCallback, Handler handler);

    void unregisterCallback(ICallbackScan scanCallback, ICallbackClear clearCallback);

    void destroy(String tag);
}
