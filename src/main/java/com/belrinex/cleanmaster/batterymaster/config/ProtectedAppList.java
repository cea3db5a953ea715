package com.belrinex.cleanmaster.batterymaster.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages never to end: the system, its phone and settings, and the store and services that keep
 * the phone working.
 */
public class ProtectedAppList {
    public static final Set<String> packages = new HashSet<String>(Arrays.asList(
            "android", "com.android.systemui", "com.android.phone", "com.android.settings",
            "com.android.bluetooth", "com.android.nfc", "com.android.vending", "com.google.android.gms"));
}
