/*
 * Gives every IClear.ICallbackScan event an empty body, so a scan listener subclass overrides only
 * the events it needs and the rest are dropped; nothing here keeps state, and any event may arrive
 * through the Handler given at registration.
 */
package com.qihoo.cleandroid.sdk;

import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

/**
 * A scan callback that ignores every event its subclass does not override.
 */
public abstract class ScanCallbackAdapter implements IClear.ICallbackScan {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgressUpdate(int current, int total, String taskName) {
    }

    @Override
    public void onFoundJunk(long totalSize, long totalSelectedSize, TrashInfo info) {
    }

    @Override
    public void onFoundJunk(int type, long typeSize, long typeSelectedSize, TrashInfo info) {
    }

    @Override
    public void onSingleTaskEnd(int taskIndex, long taskSize, long totalSize) {
    }

    @Override
    public void onAllTaskEnd(boolean isCanceled) {
    }
}
