/*
 * Shows a splash ad for a scene in the given container and retries through the plan's rules on
 * errors. doRequest asks the registered provider to show the splash and wraps its callbacks. An
 * error below the retry limit posts retryRequest() to the handler. The last error and every other
 * event go to SplashAdListenerWrapper, which releases the plan or rule on a click. onPresent
 * counts as success and first calls reportSuccess().
 */
package com.sdk.ad.request;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.AdProviderRegistry;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.adapter.AdProvider;
import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.listener.SplashAdListener;
import com.sdk.ad.util.AdLog;

public class SplashAdRequestWrapper extends AdRequestWrapper {
    /**
     * The same container is passed unchanged to every try, including retries.
     */
    private ViewGroup container;
    private SplashAdListenerWrapper wrapperListener;

    public SplashAdRequestWrapper(Context context, String scene, ViewGroup container, SplashAdListener callerListener) {
        super(context, scene, new SplashAdListenerWrapper(callerListener));
        this.container = container;
        // listener is the base field holding the wrapper built in super(). The callerListener
        // parameter is reached only through that wrapper.
        this.wrapperListener = (SplashAdListenerWrapper) listener;
    }

    protected void doRequest(final AdSourceConfig config) {
        AdLog.log("[SplashAdRequestWrapper|requestAdImpl]request:" + retryCount + ", scene:" + scene + ",config:" + config);
        AdProviderRegistry registry = AdProviderRegistry.getInstance();
        // The provider is used without a null check, so the provider named in the config must be
        // registered.
        AdProvider provider = registry.getProvider(config.getAdProvider());
        provider.showSplashAd(context, config, container, new SplashAdListener() {
            @Override
            public void onError(AdInfo adInfo, int errorCode, String msg) {
                AdLog.log("[SplashAdRequestWrapper|requestAdImpl]view error, code:" + errorCode + ",msg:" + msg + "request:" + retryCount + ", scene:" + scene);
                // With a plan of two rules, maxRetryCount is 2: the first error posts a retry, and
                // the second reaches the caller.
                if (hasReachedMaxRetry()) {
                    AdLog.log("[SplashAdRequestWrapper|requestAdImpl]error, reach max retry count!");
                    if (wrapperListener != null) {
                        wrapperListener.onError(adInfo, errorCode, msg);
                    }
                } else {
                    AdLog.log("[SplashAdRequestWrapper|requestAdImpl]error, retry...");
                    // Posting defers the retry to the handler's thread, so the provider is not
                    // re-entered from inside its own error callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            retryRequest();
                        }
                    });
                }
            }

            @Override
            public void onPresent(AdInfo adInfo, View adView) {
                // Only onPresent counts as success, and the reset happens before the caller is
                // told. Exposure or finish alone do not reset anything.
                reportSuccess();
                if (wrapperListener != null) {
                    wrapperListener.onPresent(adInfo, adView);
                }
            }

            @Override
            public void onViewPresented(AdInfo adInfo, View uiReadyView) {
                if (wrapperListener != null) {
                    wrapperListener.onViewPresented(adInfo, uiReadyView);
                }
            }

            @Override
            public void onClicked(AdInfo adInfo) {
                if (wrapperListener != null) {
                    // The wrapper releases the plan or rule before telling the caller, on every
                    // click.
                    wrapperListener.onClicked(adInfo);
                }
            }

            @Override
            public void onExposure(AdInfo adInfo) {
                if (wrapperListener != null) {
                    wrapperListener.onExposure(adInfo);
                }
            }

            @Override
            public void onFinish(AdInfo adInfo) {
                if (wrapperListener != null) {
                    wrapperListener.onFinish(adInfo);
                }
            }

            @Override
            public void onDismissed(AdInfo adInfo) {
                if (wrapperListener != null) {
                    wrapperListener.onDismissed(adInfo);
                }
            }
        });
    }

    /**
     * Reached when neither a rule nor the scene config yields a source. The error goes through the
     * wrapper with null ad info and is not retried.
     */
    protected void onRequestFailed(int errorCode, String msg) {
        if (wrapperListener != null) {
            wrapperListener.onError(null, errorCode, msg);
        }
    }
}
