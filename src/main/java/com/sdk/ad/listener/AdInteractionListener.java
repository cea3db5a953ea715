package com.sdk.ad.listener;

import android.view.View;

import com.sdk.ad.adapter.AdInfo;

public interface AdInteractionListener {
    /**
     * GDT native sends render failure (-4) here, not through onRenderError.
     */
    void onError(AdInfo adInfo, int code, String msg);
    void onClick(AdInfo adInfo);
    void onExposure(AdInfo adInfo);

    void onAdPresent(AdInfo adInfo);

    /**
     * 广告关闭
     */
    void onClosed(AdInfo adInfo, View previewView);

    void onRenderError(AdInfo adInfo, int code, String msg);
}
