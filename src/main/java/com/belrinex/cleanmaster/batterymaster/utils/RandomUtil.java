/*
 * One Random is shared process-wide, seeded from uptime millis at class load; nextRandom(bound)
 * gives 0 to bound-1 and throws for a non-positive bound.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.os.SystemClock;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random(SystemClock.uptimeMillis());

    public static Random getRandom() {
        return random;
    }

    public static int nextRandom(int bound) {
        return getRandom().nextInt(bound);
    }

    public RandomUtil() {
    }
}
