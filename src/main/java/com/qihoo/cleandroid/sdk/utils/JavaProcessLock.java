package com.qihoo.cleandroid.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock shared by the threads of this process and by other processes: a lock file in the app's
 * files folder guards the processes, an in-process lock the threads (file locks do not exclude
 * threads of one process).
 */
public class JavaProcessLock {
    private final String lockFileName;
    private final ReentrantLock threadLock = new ReentrantLock();
    private RandomAccessFile lockFile;
    private FileLock fileLock;

    public JavaProcessLock(String lockFileName) {
        this.lockFileName = lockFileName;
    }

    /**
     * Waits up to timeoutMs for both locks; false when they could not be had in time.
     */
    public boolean timedLock(Context context, boolean flag, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        try {
            if (!threadLock.tryLock(timeoutMs, TimeUnit.MILLISECONDS)) {
                return false;
            }
            lockFile = new RandomAccessFile(new File(context.getFilesDir(), lockFileName), "rw");
            while ((fileLock = lockFile.getChannel().tryLock()) == null) {
                if (System.currentTimeMillis() >= deadline) {
                    unlock();
                    return false;
                }
                Thread.sleep(50);
            }
            return true;
        } catch (Exception e) {
            unlock();
            return false;
        }
    }

    public void unlock() {
        if (!threadLock.isHeldByCurrentThread()) {
            return;
        }
        try {
            if (fileLock != null) {
                fileLock.release();
            }
            if (lockFile != null) {
                lockFile.close();
            }
        } catch (Exception e) {
        }
        fileLock = null;
        lockFile = null;
        threadLock.unlock();
    }
}
