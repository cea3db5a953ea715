/*
 * Declares typed reads and writes by key within the file named pref; reads take a defaults
 * argument, and every call carries a notify flag for the implementation.
 */
package com.qihoo.base.storage.prefs.provider;

/**
 * A key-value store; pref names the preferences file.
 */
public interface PrefProvider {
    boolean getBoolean(String name, boolean defaults, boolean notify, String pref);

    void putBoolean(String name, boolean value, boolean notify, String pref);

    String getString(String name, String defaults, boolean notify, String pref);

    void putString(String name, String value, boolean notify, String pref);

    void putInt(String name, int value, boolean notify, String pref);

    long getLong(String name, long defaults, boolean notify, String pref);
}
