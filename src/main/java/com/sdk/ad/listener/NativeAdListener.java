/*
 * Receives native ad views once loaded, or an error with a code.
 */
package com.sdk.ad.listener;

import android.view.View;

import com.sdk.ad.adapter.AdInfo;

import java.util.List;

public interface NativeAdListener {
    void onLoaded(AdInfo adInfo, List<View> nativeExpressADViews);

    void onError(AdInfo adInfo, int code, String msg);
}
