package com.sdk.ad.config;

/**
 * App settings such as provider and appKey used by the ad sdk.
 */

public class AppConfig {

    /**
     * 支持多进程
     */
    public static final String KEY_SUPPORT_MULTI_PROCESS = "support_multi_process";
    /**
     * 允许显示通知栏
     */
    public static final String KEY_ALLOW_SHOW_NOTIFY = "allow_show_notify";
    /**
     * 允许SDK打开锁屏页面
     */
    public static final String KEY_ALLOW_SHOW_PAGE_SCREEN_LOCK = "allow_showpage_screenlock";

    /**
     * 使用TextureView
     */
    public static final String KEY_USER_TEXTURE_VIEW = "use_texture_view";


    /**
     * Both constructors assign every field, so the initial values of the two flags are never what
     * the getters return.
     */
    private String mProvider;
    private String mAppKey;
    private String mAppName;
    private boolean mDebug = true;
    private boolean mTestMode = false;


    /**
     * @param provider Identifies which ad provider you want to use.
     * @param appKey The appKey.
     */
    public AppConfig(String provider, String appKey, String appName, boolean isDebug, boolean testMode) {
        mProvider = provider;
        mAppKey = appKey;
        mAppName = appName;
        mDebug = isDebug;
        mTestMode = testMode;
    }

    /**
     * The short form turns both debug and test mode off.
     */
    public AppConfig(String provider, String appKey, String appName) {
        this(provider, appKey, appName, false, false);
    }


    public String getAdProvider(){return mProvider;}
    public String getAppKey(){return mAppKey;}

    public String getAppName(){return mAppName;}

    /**
     * Both flags are fixed at construction because the class has no setters.
     */
    public boolean isDebug(){return mDebug;}
    public boolean isTestMode(){return mTestMode;}

}
