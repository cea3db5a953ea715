/*
 * Requests feed ads for a scene and hands the caller ready views. doRequest looks up the provider
 * for the source config and takes one of two paths. A data provider returns NativeAdAdapter items,
 * which AdViewFactory turns into views here. Other providers return the views themselves, along
 * with interaction events. On either path, a failure posts retryRequest() to the handler until the
 * base retry limit is reached, and then goes to adListener. Interaction events reach the caller
 * through the DelegatingAdListener built in the constructor.
 */
package com.sdk.ad.request;

import android.content.Context;
import android.view.View;

import com.sdk.ad.AdProviderRegistry;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.adapter.AdProvider;
import com.sdk.ad.adapter.NativeAdAdapter;
import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.listener.AdCallback;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.listener.NativeAdListener;
import com.sdk.ad.listener.NativeAdLoadListener;
import com.sdk.ad.util.AdLog;
import com.sdk.ad.view.AdViewFactory;

import java.util.List;

public class FeedAdRequestWrapper extends AdRequestWrapper {
    private NativeAdListener adListener;
    /**
     * This is the same object as the base listener field, kept here with its concrete type.
     */
    private DelegatingAdListener wrapperListener;
    /**
     * Attached to each loaded data item; the view path does not use it.
     */
    private AdCallback itemListener;

    public FeedAdRequestWrapper(Context context, String scene, NativeAdListener adListener, AdInteractionListener interactionListener, AdCallback itemListener) {
        super(context, scene, new DelegatingAdListener(interactionListener));
        this.adListener = adListener;
        this.itemListener = itemListener;
        // The cast holds because super() was given a DelegatingAdListener.
        wrapperListener = (DelegatingAdListener) this.listener;
    }

    /**
     * Called only when no source config was found. adInfo is null because nothing was loaded.
     */
    protected void onRequestFailed(int errorCode, String msg) {
        if (adListener != null) {
            adListener.onError(null, errorCode, msg);
        }
    }

    protected void doRequest(final AdSourceConfig config) {
        AdLog.log("[AdRequestWrapper|requestAdImpl]request:" + retryCount + ", scene:" + scene + ",config:" + config);
        AdProviderRegistry registry = AdProviderRegistry.getInstance();
        // The provider is used without a null check, so every provider named in a config must be
        // registered.
        AdProvider provider = registry.getProvider(config.getAdProvider());
        // type 1: the provider returns ad data that is rendered into views here
        if (provider.getProviderType() == 1) {
            provider.loadNativeAdList(context, config, new NativeAdLoadListener() {
                @Override
                public void onError(AdInfo adInfo, int errorCode, String msg) {
                    AdLog.log("[AdRequestWrapper|requestAdImpl]data error, code:" + errorCode + ",msg:" + msg + "request:" + retryCount + ", scene:" + scene + ",config:" + config);
                    // retryCount already includes this try, so with three rules the third error is
                    // the last one and reaches the caller.
                    if (hasReachedMaxRetry()) {
                        AdLog.log("[AdRequestWrapper|requestAdImpl]data error, reach max retry count!");
                        if (adListener != null) {
                            adListener.onError(adInfo, errorCode, msg);
                        }
                    } else {
                        AdLog.log("[AdRequestWrapper|requestAdImpl]data error, retry...");
                        // Posting defers the retry to the handler's thread, so the provider is not
                        // re-entered from inside its own callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                retryRequest();
                            }
                        });
                    }
                }

                @Override
                public void onLoaded(AdInfo adInfo, List<NativeAdAdapter> data) {
                    // The plan or rule is reset before the caller sees the ads.
                    reportSuccess();
                    if (adListener != null) {
                        // The factory receives wrapperListener, the same release-and-forward
                        // listener that the view path uses.
                        adListener.onLoaded(adInfo, AdViewFactory.createViews(context, config, data, wrapperListener));
                    }
                    // Item listeners are set only after the caller's onLoaded returns, and only
                    // for a non-empty list. A null list is still passed to the factory above.
                    if (itemListener != null && data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setAdListener(itemListener);
                        }
                    }
                }
            });
        } else {
            // The view path takes two listeners: the first reports load results, and the second
            // reports events from the shown ads.
            provider.loadNativeAd(context, config, new NativeAdListener() {
                @Override
                public void onLoaded(AdInfo adInfo, List<View> data) {
                    reportSuccess();
                    if (adListener != null) {
                        adListener.onLoaded(adInfo, data);
                    }
                }

                @Override
                public void onError(AdInfo adInfo, int errorCode, String msg) {
                    AdLog.log("[AdRequestWrapper|requestAdImpl]view error, code:" + errorCode + ",msg:" + msg + "request:" + retryCount + ", scene:" + scene + ",config:" + config);
                    // This follows the same limit rule as the data path. For example, with a
                    // single rule, maxRetryCount is 1 and the first error goes straight to the
                    // caller.
                    if (hasReachedMaxRetry()) {
                        AdLog.log("[AdRequestWrapper|requestAdImpl]view error, reach max retry count!");
                        if (adListener != null) {
                            adListener.onError(adInfo, errorCode, msg);
                        }
                    } else {
                        AdLog.log("[AdRequestWrapper|requestAdImpl]view error, retry...");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                retryRequest();
                            }
                        });
                    }
                }
            }, new AdInteractionListener() {
                @Override
                public void onError(AdInfo adInfo, int errorCode, String msg) {
                    AdLog.log("[AdRequestWrapper|requestAdImpl]view error, code:" + errorCode + ",msg:" + msg + "request:" + retryCount + ", scene:" + scene + ",config:" + config);
                    // An error from a shown ad also counts against the retry limit. Below the
                    // limit, it starts a new request instead of being forwarded, so only the last
                    // such error reaches wrapperListener.
                    if (hasReachedMaxRetry()) {
                        AdLog.log("[AdRequestWrapper|requestAdImpl]view error, reach max retry count!");
                        if (wrapperListener != null) {
                            wrapperListener.onError(adInfo, errorCode, msg);
                        }
                    } else {
                        AdLog.log("[AdRequestWrapper|requestAdImpl]view error, retry...");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                retryRequest();
                            }
                        });
                    }
                }

                @Override
                public void onExposure(AdInfo adInfo) {
                    // The remaining events go to wrapperListener, which releases the plan or rule
                    // on click and present before calling the caller's listener.
                    if (wrapperListener != null) {
                        wrapperListener.onExposure(adInfo);
                    }
                }

                @Override
                public void onClick(AdInfo adInfo) {
                    if (wrapperListener != null) {
                        wrapperListener.onClick(adInfo);
                    }
                }

                @Override
                public void onAdPresent(AdInfo adInfo) {
                    if (wrapperListener != null) {
                        wrapperListener.onAdPresent(adInfo);
                    }
                }

                @Override
                public void onRenderError(AdInfo adInfo, int errorCode, String msg) {
                    if (wrapperListener != null) {
                        wrapperListener.onRenderError(adInfo, errorCode, msg);
                    }
                }

                @Override
                public void onClosed(AdInfo adInfo, View adView) {
                    if (wrapperListener != null) {
                        wrapperListener.onClosed(adInfo, adView);
                    }
                }
            });
        }
    }
}
