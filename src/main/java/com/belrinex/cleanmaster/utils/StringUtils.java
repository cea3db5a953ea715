/*
 * Null, empty and whitespace-only text all count as blank.
 */
package com.belrinex.cleanmaster.utils;

public class StringUtils {
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
