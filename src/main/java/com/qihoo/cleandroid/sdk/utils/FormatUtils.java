package com.qihoo.cleandroid.sdk.utils;

import java.util.Locale;

public class FormatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String formatTrashSize(long bytes) {
        String[] source = getFormatSizeSource(bytes);
        return source[0] + source[1];
    }

    /**
     * {number, unit}: the unit is B, KB, MB or GB in steps of 1024; the number uses '.' and is
     * "0" only for 0 bytes.
     */
    public static String[] getFormatSizeSource(long bytes) {
        if (bytes < 1024) {
            return new String[]{String.valueOf(Math.max(bytes, 0)), UNITS[0]};
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.2f", value), UNITS[unit]};
    }
}
