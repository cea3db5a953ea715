/*
 * Adapts the ad SDK to the AdProvider interface. init passes the app settings to the SDK, and
 * loadNativeAdList and showSplashAd turn an AdSourceConfig into an AdSlot for a shared TTAdNative.
 * Inner listener classes receive the SDK callbacks and forward them to the caller's listener,
 * passing themselves as the AdInfo that supplies the code id and the "csj" source name. Both
 * config parameters are cast to the CSJ-specific subclasses without a check.
 */
package com.sdk.ad.csj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.adapter.AdProvider;
import com.sdk.ad.adapter.NativeAdAdapter;
import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.config.AppConfig;
import com.sdk.ad.csj.binder.CsjAdDataBinder;
import com.sdk.ad.csj.config.CSJAdAppConfig;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.listener.NativeAdListener;
import com.sdk.ad.listener.NativeAdLoadListener;
import com.sdk.ad.listener.SplashAdListener;
import com.sdk.ad.util.AdLog;

import java.util.List;

/**
 * 基于穿山甲广告SDK的适配
 */
public class CsjAdSource implements AdProvider {

    /**
     * Shared loader for both load paths. The first loadNativeAdList or showSplashAd call creates
     * it from that call's Context, and later calls reuse it.
     */
    private TTAdNative adNative;

    @Override
    public void init(Context context, AppConfig appConfig) {
        // The AppConfig must be a CSJAdAppConfig, because buildAdConfig casts it; any other
        // subclass throws ClassCastException here.
        TTAdSdk.init(context, buildAdConfig(appConfig));
    }

    @Override
    public void loadNativeAdList(Context context, AdSourceConfig config, NativeAdLoadListener listener) {
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(context);
        }
        // Configs made by CsjAdSourceFactory pass this cast; any other AdSourceConfig subclass
        // throws ClassCastException.
        final CSJAdSourceConfig csjConfig = (CSJAdSourceConfig) config;
        // The code id, deep-link flag and requested ad count come from the config, while the
        // native ad type is always 1.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(csjConfig.getCodeId())
                .setSupportDeepLink(csjConfig.isSupportDeepLink())
                .setAdCount(csjConfig.getAdCount())
                .setNativeAdType(1);
        // An accepted image size is added only when the config asks for one; otherwise the slot
        // carries no size.
        if (csjConfig.needSetAdSize()) {
            builder.setImageAcceptedSize(csjConfig.getAdWidth(), csjConfig.getAdHeight());
        }
        final AdSlot adSlot = builder.build();
        // The wrapper turns the SDK's TTNativeAd list into NativeAdAdapter objects before the
        // caller sees any result.
        CsjNativeAdListener wrappedListener = new CsjNativeAdListener(listener, csjConfig);
        adNative.loadNativeAd(adSlot, wrappedListener);
    }

    @Override
    public void loadNativeAd(Context context, AdSourceConfig adSourceConfig, NativeAdListener callback, AdInteractionListener listener) {

    }

    @Override
    public void showSplashAd(Context context, AdSourceConfig config, ViewGroup container, SplashAdListener listener) {
        final CSJAdSourceConfig csjConfig = (CSJAdSourceConfig) config;
        // Unlike the native request, the splash slot sets no ad count and no native ad type.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(csjConfig.getCodeId())
                .setSupportDeepLink(csjConfig.isSupportDeepLink());
        if (csjConfig.needSetAdSize()) {
            builder.setImageAcceptedSize(csjConfig.getAdWidth(), csjConfig.getAdHeight());
        }
        final AdSlot adSlot = builder.build();
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(context);
        }
        // The container is handed over so the listener can attach the splash view itself once
        // loading succeeds.
        SplashAdLoadListener wrappedListener = new SplashAdLoadListener(container, listener, csjConfig);
        // The config's splash timeout bounds the load; if it expires,
        // SplashAdLoadListener.onTimeout reports error -3.
        adNative.loadSplashAd(adSlot, wrappedListener, csjConfig.getSplashTimeout());
    }

    /**
     * Serves one native load request. It keeps the caller's callback and config so that errors and
     * results are tagged with this request's code id.
     */
    private class CsjNativeAdListener implements TTAdNative.NativeAdListener, AdInfo {

        private NativeAdLoadListener callback;
        private CSJAdSourceConfig config;

        public CsjNativeAdListener(NativeAdLoadListener callback, CSJAdSourceConfig config) {
            this.callback = callback;
            this.config = config;
        }

        @Override
        public void onError(int code, String msg) {
            // With a null callback, both errors and results are dropped silently.
            if (callback != null) {
                callback.onError(this, code, msg);
            }
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> list) {
            if (callback != null) {
                // A null or empty list is reported as error code -2, and nothing else.
                if (list == null || list.size() <= 0) {
                    callback.onError(this, -2, "no data");
                    return;
                }
                // Each TTNativeAd becomes one CsjAdDataBinder that shares this config, and the
                // list order is kept.
                List<NativeAdAdapter> adAdapterList = CsjAdDataBinder.buildAdList(list, config);
                callback.onLoaded(this, adAdapterList);
            }
        }

        @Override
        public String getCodeId() {
            return config == null ? null : config.getCodeId();
        }

        @Override
        public String getSourceName() {
            return "csj";
        }
    }


    /**
     * Serves one splash load. On success it attaches the splash view to the container and reports
     * it; SDK errors and timeouts both arrive at the callback's onError.
     */
    private class SplashAdLoadListener implements TTAdNative.SplashAdListener,AdInfo {

        private SplashAdListener callback;
        private ViewGroup container;
        private CSJAdSourceConfig config;

        public SplashAdLoadListener(ViewGroup container, SplashAdListener callback, CSJAdSourceConfig config) {
            this.container = container;
            this.callback = callback;
            this.config = config;
        }

        @Override
        public void onError(int code, String msg) {
            if (callback != null) {
                callback.onError(SplashAdLoadListener.this, code, msg);
            }
        }

        @Override
        public void onTimeout() {
            if (callback != null) {
                // A timeout uses its own code, -3, which keeps it apart from the -2 used for an
                // empty native result.
                callback.onError(SplashAdLoadListener.this, -3, "timeout");
            }
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            // When the callback is null, the splash view is never added to the container and no
            // interaction listener is set.
            if (callback != null) {
                // The interaction listener is registered before the view is attached and
                // presented.
                ttSplashAd.setSplashInteractionListener(new SplashInteractionListener(callback,config));
                container.addView(ttSplashAd.getSplashView());
                callback.onPresent(SplashAdLoadListener.this, ttSplashAd.getSplashView());
            }
        }

        @Override
        public String getCodeId() {
            return config==null?null:config.getCodeId();
        }

        @Override
        public String getSourceName() {
            return "csj";
        }
    }

    /**
     * Maps splash events. A click calls onClicked and a show calls onViewPresented. A skip calls
     * onFinish and then onDismissed. Time over calls onExposure and then onDismissed.
     */
    private class SplashInteractionListener implements TTSplashAd.AdInteractionListener ,AdInfo {

        private SplashAdListener callback;
        private CSJAdSourceConfig config;

        public SplashInteractionListener(SplashAdListener callback, CSJAdSourceConfig config) {
            this.callback = callback;
            this.config = config;
        }

        @Override
        public void onAdClicked(View view, int i) {
            AdLog.log("[onAdClicked]");
            if (callback != null) {
                callback.onClicked(SplashInteractionListener.this);
            }
        }

        @Override
        public void onAdShow(View view, int i) {
            AdLog.log("[onAdShow]");
            if (callback != null) {
                callback.onViewPresented(SplashInteractionListener.this,view);
            }
        }

        @Override
        public void onAdSkip() {
            AdLog.log("[onAdSkip]");
            if (callback != null) {
                callback.onFinish(SplashInteractionListener.this);
                callback.onDismissed(SplashInteractionListener.this);
            }
        }

        @Override
        public void onAdTimeOver() {
            AdLog.log("[onAdTimeOver]");
            if (callback != null) {
                callback.onExposure(SplashInteractionListener.this);
                callback.onDismissed(SplashInteractionListener.this);
            }
        }

        @Override
        public String getCodeId() {
            return config == null ? null : config.getCodeId();
        }

        @Override
        public String getSourceName() {
            return "csj";
        }
    }

    /**
     * Copies CSJAdAppConfig into a TTAdConfig, with the app key as appId and the boolean flags
     * taken as they are. The title bar theme 1 and the direct-download network types (4, 4) are
     * fixed whatever the config says.
     */
    private static TTAdConfig buildAdConfig(AppConfig config) {
        CSJAdAppConfig csjConfig = (CSJAdAppConfig) config;
        return new TTAdConfig.Builder()
                .appId(csjConfig.getAppKey())
                .useTextureView(csjConfig.isUseTextureView())
                .appName(csjConfig.getAppName())
                .titleBarTheme(1)
                .allowShowNotify(csjConfig.isAllowShowNotify()) // 是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(csjConfig.isAllowShowPageWhenScreenLock()) // 是否在锁屏场景支持展示广告落地页
                .debug(csjConfig.isDebug())
                .directDownloadNetworkType(4, 4)
                .supportMultiProcess(csjConfig.isSupportMultiProcess())
                .build();
    }

    @Override
    public int getProviderType() {
        // Fixed type value that identifies this provider to the caller.
        return 1;
    }
}
