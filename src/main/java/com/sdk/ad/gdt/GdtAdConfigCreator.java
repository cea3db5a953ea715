/*
 * Produces GDT request configs, and its result is the GdtAdSourceConfig that
 * GdtAdProvider.showSplashAd casts to.
 */
package com.sdk.ad.gdt;

import android.os.Bundle;

import com.sdk.ad.adapter.AdSourceConfigCreator;
import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.gdt2.GdtAdSourceConfig;

public class GdtAdConfigCreator implements AdSourceConfigCreator {
    @Override
    public AdSourceConfig createConfig(String provider, String scenceId, Bundle ext) {
        // All bundle handling happens in the GdtAdSourceConfig constructor.
        return new GdtAdSourceConfig(provider, scenceId, ext);
    }
}
