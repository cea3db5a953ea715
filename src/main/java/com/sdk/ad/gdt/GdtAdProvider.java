/*
 * Adapts the GDT SDK to AdProvider: init copies the app key into the static GdtConfig.appKey,
 * which every native and splash request reads, so init must run first. loadNativeAd builds a
 * NativeExpressAD sized from the config and routes its callbacks through GdtNativeListener, which
 * sends load results to NativeAdListener and render, exposure, click and close events to
 * AdInteractionListener. showSplashAd builds a SplashAD with the config's timeout and a
 * GdtSplashListener that forwards its events to SplashAdListener. Both inner listeners also act as
 * the AdInfo passed to each callback, naming the source "gdt" and the configured code id.
 */
package com.sdk.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.adapter.AdProvider;
import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.config.AppConfig;
import com.sdk.ad.gdt2.GdtAdSourceConfig;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.listener.NativeAdListener;
import com.sdk.ad.listener.NativeAdLoadListener;
import com.sdk.ad.listener.SplashAdListener;

import java.util.ArrayList;
import java.util.List;

public class GdtAdProvider implements AdProvider {
    @Override
    public void init(Context context, AppConfig appConfig) {
        // With a null config the static key is left as it was, so requests use any earlier key, or
        // null if none was set.
        if (appConfig != null) {
            GdtConfig.appKey = appConfig.getAppKey();
        }
    }

    @Override
    public void loadNativeAd(Context context, AdSourceConfig adSourceConfig, NativeAdListener nativeAdListener, AdInteractionListener adInteractionListener) {
        // One listener object per request holds both callbacks and the config, so later events can
        // report the code id.
        GdtNativeListener gdtNativeListener = new GdtNativeListener(nativeAdListener, adInteractionListener, adSourceConfig);
        final NativeExpressAD nativeExpressAD = new NativeExpressAD(context, buildAdSize(adSourceConfig),
                GdtConfig.appKey, adSourceConfig.getCodeId(), gdtNativeListener);
        // Video creatives start muted, and the autoplay and play policy values go to the SDK
        // unchanged.
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build()); // 设置播放器配置
        nativeExpressAD.setVideoPlayPolicy(1);
        // Asks for a single ad on every call, whatever the config's getAdCount says.
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void showSplashAd(Context context, AdSourceConfig adSourceConfig, ViewGroup container, SplashAdListener adListener) {
        GdtSplashListener splashADListener = new GdtSplashListener(container, adListener, adSourceConfig);
        // The context must be an Activity and the config a GdtAdSourceConfig, otherwise a
        // ClassCastException is thrown here; the splash timeout comes from that subclass.
        SplashAD splashAD = new SplashAD((Activity) context, null, GdtConfig.appKey, adSourceConfig.getCodeId(), splashADListener,
                ((GdtAdSourceConfig) adSourceConfig).getSplashTimeout());
        // The listener gets the ad reference before fetchAndShowIn starts the request that shows
        // the splash in the container.
        splashADListener.setSplashAd(splashAD);
        splashAD.fetchAndShowIn(container);
    }

    @Override
    public int getProviderType() {
        return 2;
    }

    /**
     * Width and height pass through unchanged, so a config that never set them asks for a 0 by 0
     * size.
     */
    private ADSize buildAdSize(AdSourceConfig config) {
        final int width = config.getAdWidth();
        final int height  = config.getAdHeight();
        return new ADSize(width, height);
    }

    /**
     * Bridges one native request: the load outcome goes to listener and per-view events go to
     * interactionListener; either may be null, and then its events are dropped.
     */
    private class GdtNativeListener implements NativeExpressAD.NativeExpressADListener, AdInfo {
        private NativeAdListener listener;
        private AdInteractionListener interactionListener;
        private AdSourceConfig config;

        public GdtNativeListener(NativeAdListener listener, AdInteractionListener adInteractionListener, AdSourceConfig config) {
            this.listener = listener;
            this.interactionListener = adInteractionListener;
            this.config = config;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> ads) {
            // A null or empty result is reported as -2 on the load listener, as is a no-fill from
            // onNoAD.
            if (ads == null || ads.size() <= 0) {
                if (listener != null) {
                    listener.onError(this, -2, "no data");
                }
                return;
            }
            if (listener != null) {
                // Each view is rendered before being handed over, so three ads mean three render
                // calls and a list of three in SDK order; rendering happens only when a load
                // listener exists.
                List<View> views = new ArrayList<>();
                final int size = ads.size();
                for (int i = 0; i < size; i++) {
                    ads.get(i).render();
                    views.add(ads.get(i));
                }
                listener.onLoaded(this, views);
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            if (interactionListener != null) {
                interactionListener.onError(this, -4, "RenderFail!");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            if (interactionListener != null) {
                interactionListener.onExposure(this);
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (interactionListener != null) {
                interactionListener.onClick(this);
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            if (interactionListener != null) {
                interactionListener.onClosed(this, nativeExpressADView);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            if (listener != null) {
                listener.onError(this, -2, adError.getErrorMsg() + ",code:" + adError.getErrorCode());
            }
        }

        @Override
        public String getCodeId() {
            return config == null ? null : config.getCodeId();
        }

        @Override
        public String getSourceName() {
            return "gdt";
        }
    }

    @Override
    public void loadNativeAdList(Context context, AdSourceConfig adSourceConfig, NativeAdLoadListener nativeAdListener) {
    }

    /**
     * Forwards splash events to SplashAdListener; container is the same view that showSplashAd
     * passes to fetchAndShowIn.
     */
    private class GdtSplashListener implements SplashADListener, AdInfo {
        private SplashAdListener listener;
        private ViewGroup container;
        private AdSourceConfig config;
        private SplashAD splashAd;

        public GdtSplashListener(ViewGroup skipContainer, SplashAdListener listener, AdSourceConfig config) {
            container = skipContainer;
            this.listener = listener;
            this.config = config;
        }

        public void setSplashAd(SplashAD splashAD) {
            splashAd = splashAD;
        }

        @Override
        public void onADDismissed() {
            if (listener != null) {
                listener.onDismissed(this);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            if (listener != null) {
                listener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADPresent() {
            if (listener != null) {
                View child = null;
                if (container != null && container.getChildCount() > 0) {
                    child = container.getChildAt(0);
                }
                listener.onPresent(this, child);
                listener.onViewPresented(this, child);
            }
        }

        @Override
        public void onADClicked() {
            if (listener != null) {
                listener.onClicked(this);
            }
        }

        @Override
        public void onADTick(long l) {

        }

        @Override
        public void onADExposure() {
            if (listener != null) {
                listener.onExposure(this);
            }
        }

        @Override
        public String getCodeId() {
            return config == null ? null : config.getCodeId();
        }

        @Override
        public String getSourceName() {
            return "gdt";
        }
    }
}
