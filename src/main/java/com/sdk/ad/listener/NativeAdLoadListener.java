/*
 * Receives loaded native ads as adapters, or an error with a code.
 */
package com.sdk.ad.listener;

import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.adapter.NativeAdAdapter;

import java.util.List;

public interface NativeAdLoadListener {
    void onLoaded(AdInfo adInfo, List<NativeAdAdapter> nativeExpressADViews);

    void onError(AdInfo adInfo, int code, String msg);
}
