package com.belrinex.cleanmaster.batterymaster.utils;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    public static class Reader {
        /** The system property, or "" when it is unset or cannot be read. */
        public static String get(String key) {
            try {
                Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
                return (String) get.invoke(null, key);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
