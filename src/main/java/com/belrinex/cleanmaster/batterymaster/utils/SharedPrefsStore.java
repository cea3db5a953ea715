/*
 * Implements PrefProvider over a single SharedPreferences instance obtained once at construction.
 * Every method ignores its notify and pref arguments, so values written under different preference
 * names all land in the same store.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.SharedPreferences;

import com.belrinex.cleanmaster.CleanApplication;
import com.qihoo.base.storage.prefs.provider.PrefProvider;

public class SharedPrefsStore implements PrefProvider {

    private SharedPreferences prefs;

    public SharedPrefsStore() {
        // The application context is used so the store does not depend on any caller's context.
        prefs = SharedPrefsProvider.getPrefs(CleanApplication.getAppContext());
    }

    @Override
    public boolean getBoolean(String name, boolean defaults, boolean notify, String pref) {
        return prefs.getBoolean(name, defaults);
    }

    @Override
    public void putBoolean(String name, boolean value, boolean notify, String pref) {
        // apply makes the value visible to reads on this instance at once and writes it to disk
        // asynchronously, without reporting failure.
        prefs.edit().putBoolean(name, value).apply();
    }

    @Override
    public String getString(String name, String defaults, boolean notify, String pref) {
        return prefs.getString(name, defaults);
    }

    @Override
    public void putString(String name, String value, boolean notify, String pref) {
        prefs.edit().putString(name, value).apply();
    }

    @Override
    public void putInt(String name, int value, boolean notify, String pref) {
        prefs.edit().putInt(name, value).apply();
    }

    @Override
    public long getLong(String name, long defaults, boolean notify, String pref) {
        return prefs.getLong(name, defaults);
    }
}
