/*
 * Exposes the platform AsyncTask thread pool as b for shared background work.
 */
package com.belrinex.cleanmaster.wxclean.wx.utils;

import java.util.concurrent.Executor;

public class AsyncTask {
    /** The shared background executor. */
    public static final Executor b = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}
