package com.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.sdk.ad.listener.AdCallback;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.listener.NativeAdListener;
import com.sdk.ad.listener.SplashAdListener;
import com.sdk.ad.request.FeedAdRequestWrapper;
import com.sdk.ad.request.SplashAdRequestWrapper;

/**
 * The app's entry to the ad layer. The context is the requesting Activity and is passed on as it
 * is; the providers are set up on the first request.
 */
public class AdManager2 {
    public static void loadNativeAd(Context context, String scene, NativeAdListener listener,
                                    AdInteractionListener interactionListener, AdCallback callback) {
        AdProviderRegistry.getInstance().init(context);
        new FeedAdRequestWrapper(context, scene, listener, interactionListener, callback).request();
    }

    public static void loadSplashAd(Context context, String scene, ViewGroup container, SplashAdListener listener) {
        AdProviderRegistry.getInstance().init(context);
        new SplashAdRequestWrapper(context, scene, container, listener).request();
    }
}
