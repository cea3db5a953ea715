/* Stand-in for the permission guide SDK, which cannot be had here. */
package com.qihoo360.mobilesafe.a.d;

import android.content.Context;

public class a {
    /** Debug: rethrow errors instead of logging them. */
    public static boolean a = false;
    /** The app's context, set when the app starts. */
    public static Context d;
}
