/*
 * Fetches a drawable by id, passing a null theme on API 22 and later and using the single-argument
 * getDrawable below that.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class DrawableCompat {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static Drawable getDrawable(Resources res, int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return res.getDrawable(id);
        }
        return res.getDrawable(id, null);
    }
}
