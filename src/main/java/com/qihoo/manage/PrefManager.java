package com.qihoo.manage;

import com.belrinex.cleanmaster.batterymaster.utils.ShareDataUtil;

public class PrefManager {
    /** Writes to the store ShareDataUtil reads. */
    public static void putString(String key, String value) {
        ShareDataUtil.putString(key, value, "");
    }
}
