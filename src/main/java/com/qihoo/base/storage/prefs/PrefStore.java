/*
 * Every static method forwards to one lazily made PrefProvider, a SharedPrefsStore, passing the
 * name, value or default, notify and pref through unchanged.
 */
package com.qihoo.base.storage.prefs;

import com.belrinex.cleanmaster.batterymaster.utils.SharedPrefsStore;
import com.qihoo.base.storage.prefs.provider.PrefProvider;

/**
 * Static access to the app's PrefProvider, made on first use (it needs the app's context).
 */
public class PrefStore {
    /**
     * Set once by provider() and kept for the life of the process.
     */
    private static PrefProvider provider;

    /**
     * synchronized so threads racing on first use still share one instance; later calls just
     * return it.
     */
    private static synchronized PrefProvider provider() {
        if (provider == null) {
            provider = new SharedPrefsStore();
        }
        return provider;
    }

    public static boolean getBoolean(String name, boolean defaults, boolean notify, String pref) {
        return provider().getBoolean(name, defaults, notify, pref);
    }

    public static void putBoolean(String name, boolean value, boolean notify, String pref) {
        provider().putBoolean(name, value, notify, pref);
    }

    public static String getString(String name, String defaults, boolean notify, String pref) {
        return provider().getString(name, defaults, notify, pref);
    }

    public static void putString(String name, String value, boolean notify, String pref) {
        provider().putString(name, value, notify, pref);
    }

    public static void putInt(String name, int value, boolean notify, String pref) {
        provider().putInt(name, value, notify, pref);
    }

    public static long getLong(String name, long defaults, boolean notify, String pref) {
        return provider().getLong(name, defaults, notify, pref);
    }
}
