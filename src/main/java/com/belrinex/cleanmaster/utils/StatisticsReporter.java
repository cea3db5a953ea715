package com.belrinex.cleanmaster.utils;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

/**
 * Reports a value under a numeric event code (1001 Wi-Fi name, 1003 apps to save power from) to
 * the statistics SDK.
 */
public class StatisticsReporter {
    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String value, int code) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("value", value);
        QHStatAgent.a(context, "__ZS_clean_" + code, attrs);
    }
}
