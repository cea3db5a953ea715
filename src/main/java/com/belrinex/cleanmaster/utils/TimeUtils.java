package com.belrinex.cleanmaster.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are kept as "yyyy-MM-dd HH:mm:ss" text, times of day as "HH:mm:ss".
 */
public class TimeUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long HOUR = 60L * 60 * 1000;

    public static String currentDate() {
        return formatTime(System.currentTimeMillis());
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date(millis));
    }

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** True when both dates fall on the same calendar day. */
    public static boolean isSameDay(String date1, String date2) {
        return date1 != null && date2 != null && date1.length() >= 10 && date2.length() >= 10
                && date1.substring(0, 10).equals(date2.substring(0, 10));
    }

    /** True when the time of day lies between start and end, both included ("24:00:00" ends a day). */
    public static boolean isInRange(String time, String start, String end) {
        return time.compareTo(start) >= 0 && time.compareTo(end) <= 0;
    }

    /**
     * The time from then to now in whole days (mode 1) or hours (other modes), such as "3天";
     * "0" under one unit, or when a date cannot be read.
     */
    public static String formatElapsed(String now, String then, int mode) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.US);
            long elapsed = format.parse(now).getTime() - format.parse(then).getTime();
            long count = elapsed / (mode == 1 ? DAY : HOUR);
            return count < 1 ? "0" : count + (mode == 1 ? "天" : "小时");
        } catch (ParseException e) {
            return "0";
        }
    }
}
