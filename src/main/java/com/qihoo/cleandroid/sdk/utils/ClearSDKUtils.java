/*
 * Returns a new AppClearImpl as the IClearApp on every call, built from the application context
 * rather than the caller's own context.
 */
package com.qihoo.cleandroid.sdk.utils;

import android.content.Context;

import com.qihoo.cleandroid.sdk.AppClearImpl;
import com.qihoo.cleandroid.sdk.i.appclear.IClearApp;

public class ClearSDKUtils {
    public static IClearApp getClearAppImpl(Context context) {
        return new AppClearImpl(context.getApplicationContext());
    }
}
