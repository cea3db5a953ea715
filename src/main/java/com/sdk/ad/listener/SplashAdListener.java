/*
 * Splash ad lifecycle callbacks: presentation, exposure, click, dismissal, finish and errors, each
 * given the ad's AdInfo.
 */
package com.sdk.ad.listener;

import android.view.View;

import com.sdk.ad.adapter.AdInfo;

public interface SplashAdListener {
    void onPresent(AdInfo adInfo, View previewView); // 广告被渲染好了
    void onError(AdInfo adInfo, int code, String msg);
    void onExposure(AdInfo adInfo);
    void onViewPresented(AdInfo adInfo, View previewView);
    void onFinish(AdInfo adInfo);

    /**
     * 广告关闭
     */
    void onDismissed(AdInfo adInfo);

    void onClicked(AdInfo adInfo);
}
