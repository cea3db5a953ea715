/*
 * Holds the two ad providers that the ad layer looks up by name. The first init call creates and
 * initialises both, and later calls are ignored. Both methods synchronise on the singleton, so a
 * lookup never sees the map half filled. getProvider returns null for any name until init has run,
 * and for any name other than the two keys stored here.
 */
package com.sdk.ad;

import android.content.Context;

import com.sdk.ad.adapter.AdProvider;
import com.sdk.ad.config.AppConfig;
import com.sdk.ad.csj.CsjAdSource;
import com.sdk.ad.csj.config.CSJAdAppConfig;
import com.sdk.ad.gdt.GdtAdProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad providers by name: "csj" and "gdt", each initialised once.
 */
public class AdProviderRegistry {
    private static final String APP_NAME = "CleanMaster";
    private static final String CSJ_APP_ID = "csj-app";
    private static final String GDT_APP_KEY = "gdt-app";
    private static final AdProviderRegistry INSTANCE = new AdProviderRegistry();

    private final Map<String, AdProvider> providers = new HashMap<String, AdProvider>();

    public static AdProviderRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // A non-empty map means an earlier call already set the providers up, so repeated requests
        // do no work.
        if (!providers.isEmpty()) {
            return;
        }
        // The providers are given the application context rather than the context passed in.
        Context app = context.getApplicationContext();
        CsjAdSource csj = new CsjAdSource();
        csj.init(app, new CSJAdAppConfig(CSJ_APP_ID, APP_NAME, false, false, null));
        providers.put("csj", csj);
        GdtAdProvider gdt = new GdtAdProvider();
        gdt.init(app, new AppConfig("gdt", GDT_APP_KEY, APP_NAME));
        providers.put("gdt", gdt);
    }

    public synchronized AdProvider getProvider(String providerName) {
        return providers.get(providerName);
    }
}
