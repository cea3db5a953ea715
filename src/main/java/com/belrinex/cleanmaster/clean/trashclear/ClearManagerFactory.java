package com.belrinex.cleanmaster.clean.trashclear;

import android.content.Context;

import com.qihoo.cleandroid.sdk.TrashClearImpl;
import com.qihoo.cleandroid.sdk.i.IClear;

/**
 * Hands out the one clean engine of the app, so that every screen sees the same scan.
 */
public class ClearManagerFactory {
    private static TrashClearImpl clear;
    private static Context owner;

    public static synchronized IClear create(Context context, String tag) {
        if (clear == null || owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            clear = new TrashClearImpl(owner);
        }
        clear.hold(tag);
        return clear;
    }
}
