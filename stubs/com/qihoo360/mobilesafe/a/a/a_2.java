/* Stand-in for the permission guide SDK, which cannot be had here. */
package com.qihoo360.mobilesafe.a.a;

public class a_2 {
    /** The SDK's own tips as a JSON array of {"key_tip", "value_tip"}; it ships none. */
    public static String c() {
        return "[]";
    }
}
