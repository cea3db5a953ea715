/*
 * Holds one placement's settings for the "gdt" source. When options are present, a missing or
 * non-positive width becomes MATCH_PARENT and a missing or non-positive height becomes
 * WRAP_CONTENT.
 */
package com.sdk.ad.gdt2;

import android.os.Bundle;
import android.view.ViewGroup;

import com.sdk.ad.config.AdSourceConfig;

public class GdtAdSourceConfig extends AdSourceConfig {
    /**
     * Stays at 5000 when options are null or carry no splash_timeout.
     */
    private int splashTimeout = 5000;

    public GdtAdSourceConfig(String channel,String appKey,Bundle options) {
        super("gdt",channel,appKey);
        if (options != null) {
            mAdWidth = options.getInt("ad_width", 0);
            if (mAdWidth <= 0) {
                mAdWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mAdHeight = options.getInt("ad_height", 0);
            if (mAdHeight <= 0) {
                mAdHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            splashTimeout = options.getInt("splash_timeout", 5000);
        }
    }

    public int getSplashTimeout() {
        return splashTimeout;
    }
}
