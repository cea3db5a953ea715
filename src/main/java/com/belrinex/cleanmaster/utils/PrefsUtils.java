/*
 * Stores typed values in the private "clean_data" preferences and reads them back. The runtime
 * type of the value, or of the default, picks which typed put or get call is used. Writes go
 * through EditorCompat, which calls Editor.apply by reflection when that method exists and commit
 * otherwise. The multi-process read goes to the default preferences file, not to "clean_data".
 */
package com.belrinex.cleanmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * All writes go to the private clean_data file.
 */
public class PrefsUtils {
    /**
     * Types other than the five listed are stored as their toString() text; a null value fails at
     * that toString() call.
     */
    public static void putPref(Context act, String key, Object value) {
        SharedPreferences prefs = act.getSharedPreferences("clean_data", Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else {
            edit.putString(key, value.toString());
        }
        EditorCompat.applyOrCommit(edit);
    }

    public static Object getPref(Context act, String key, Object defaultValue) {
        return getPref(act, key, defaultValue, false);
    }

    /**
     * The class of defaultValue decides the getter, so getPref(ctx, "k", 0) returns an Integer. A
     * null default, or any other type, returns null without reading. A key stored under a
     * different type than the default makes SharedPreferences throw ClassCastException.
     */
    public static Object getPref(Context act, String key, Object defaultValue, boolean hasMultiProcess) {
        SharedPreferences sharedPreferences;
        if (hasMultiProcess) {
            // This file is not the one putPref writes, so values written there are not seen on
            // this path.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
        } else {
            sharedPreferences = act.getSharedPreferences("clean_data", Context.MODE_PRIVATE);
        }
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }

        return null;
    }

    public static void removePref(Context act, String key) {
        SharedPreferences prefs = act.getSharedPreferences("clean_data", Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.remove(key);
        EditorCompat.applyOrCommit(edit);
    }

    public static boolean hasPref(Context act, String key) {
        SharedPreferences settings = act.getSharedPreferences("clean_data", Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    // Uses Editor.apply() when it exists, else falls back to commit()
    private static class EditorCompat {
        /**
         * Looked up once when the nested class is initialised; null means apply is not present.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        /**
         * Calls apply, which writes asynchronously, when it was found and invoked without error. A
         * missing method or a failed invoke falls through to commit, which writes synchronously.
         */
        public static void applyOrCommit(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
