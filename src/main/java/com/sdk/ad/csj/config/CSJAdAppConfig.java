/*
 * Reads the CSJ provider's app-level switches from an optional Bundle on top of the base
 * AppConfig, which always gets the tag "csj". The four booleans are set once in the constructor
 * and are only read afterwards, through the getters.
 */
package com.sdk.ad.csj.config;

import android.os.Bundle;

import com.sdk.ad.config.AppConfig;

public class CSJAdAppConfig extends AppConfig {
    private boolean mAllowShowNotify;
    private boolean mAllowShowPageWhenScreenLock;
    private boolean mSupportMultiProcess;
    private boolean mUseTextureView;

    public CSJAdAppConfig(String appId, String appName, boolean isPaidApp, boolean allowPsSdk, Bundle config) {
        super("csj", appId, appName, isPaidApp, allowPsSdk);
        
        // When config is null, the Bundle defaults below are skipped, so every switch stays at the
        // Java default false. That includes use_texture_view and allow_show_notify, whose Bundle
        // defaults are true.
        if (config != null) {
            mUseTextureView = config.getBoolean("use_texture_view", true);
            mAllowShowNotify = config.getBoolean("allow_show_notify", true);
            mAllowShowPageWhenScreenLock = config.getBoolean("allow_showpage_screenlock", false);
            mSupportMultiProcess = config.getBoolean("support_multi_process", false);
        }
    }

    public boolean isUseTextureView() {
        return mUseTextureView;
    }

    public boolean isAllowShowNotify() { return mAllowShowNotify; }

    public boolean isAllowShowPageWhenScreenLock() { return mAllowShowPageWhenScreenLock; }

    public boolean isSupportMultiProcess() { return mSupportMultiProcess; }
}
