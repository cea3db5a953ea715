/*
 * Shares one Gson instance across the app. Gson is thread-safe, so HttpRequester's worker thread
 * can use it too.
 */
package com.belrinex.cleanmaster.utils;

import com.google.gson.Gson;

public class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
