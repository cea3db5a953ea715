/*
 * Builds a CSJ ad source description from optional metadata. It fills base AdSourceConfig fields
 * such as ad size and count, and adds deep link, size-flag and splash timeout settings.
 */
package com.sdk.ad.csj.config;

import android.os.Bundle;

import com.sdk.ad.config.AdSourceConfig;

public class CSJAdSourceConfig extends AdSourceConfig {
    private boolean mSetAdSize;
    private boolean mSupportDeepLink;
    private int mSplashTimeout;

    public CSJAdSourceConfig(String provider, String sourceId, Bundle metaConfig) {
        super("csj", provider, sourceId);
        
        // These defaults hold when metaConfig is null. mAdWidth, mAdHeight and mAdCount then keep
        // the values left by the base constructor.
        mSupportDeepLink = true;
        mSetAdSize = false;
        mSplashTimeout = 5000;
        if (metaConfig != null) {
            mSupportDeepLink = metaConfig.getBoolean("support_deeplink", true);
            mAdWidth = metaConfig.getInt("ad_width", 0);
            mAdHeight = metaConfig.getInt("ad_height", 0);
            // The size is applied only when both sides are positive: 640x0 leaves mSetAdSize
            // false, while 640x100 sets it true.
            if (mAdWidth > 0 && mAdHeight > 0) {
                mSetAdSize = true;
            } else {
                mSetAdSize = false;
            }
            mSplashTimeout = metaConfig.getInt("splash_timeout", 5000);
            mAdCount = metaConfig.getInt("ad_count", 1);
        }
    }

    public boolean isSupportDeepLink() {
        return mSupportDeepLink;
    }

    public boolean needSetAdSize() {
        return mSetAdSize;
    }

    public int getSplashTimeout() {
        return mSplashTimeout;
    }
}
