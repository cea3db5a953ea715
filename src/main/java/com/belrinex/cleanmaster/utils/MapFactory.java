/*
 * Returns a new, empty, mutable String-to-String HashMap on each call.
 */
package com.belrinex.cleanmaster.utils;

import java.util.HashMap;

public class MapFactory {
    public static HashMap<String, String> newHashMap() {
        return new HashMap<>();
    }
}
