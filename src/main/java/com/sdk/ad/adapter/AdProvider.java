/*
 * Contract each ad network implements: init with app settings first, then load native ads as views
 * or as adapters, or show a splash ad inside a host view. Every outcome goes to the passed
 * listeners, and getProviderType tags the implementation.
 */
package com.sdk.ad.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.config.AppConfig;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.listener.NativeAdListener;
import com.sdk.ad.listener.NativeAdLoadListener;
import com.sdk.ad.listener.SplashAdListener;

public interface AdProvider {
    void init(Context context, AppConfig appConfig);

    void loadNativeAd(Context context, AdSourceConfig adSourceConfig, NativeAdListener nativeAdListener, AdInteractionListener adInteractionListener);

    void loadNativeAdList(Context context, AdSourceConfig adSourceConfig, NativeAdLoadListener nativeAdLoadListener);

    void showSplashAd(Context context, AdSourceConfig adSourceConfig, ViewGroup host, SplashAdListener base);

    int getProviderType();

}
