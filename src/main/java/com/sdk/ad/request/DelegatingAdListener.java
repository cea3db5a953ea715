/*
 * Passes interaction events on to an optional caller listener. On click or present, it first
 * releases the plan or rule held by the base class. Feed requests use it as the shared listener
 * for both rendered views and provider callbacks. A null delegate leaves only the release
 * behaviour.
 */
package com.sdk.ad.request;

import android.view.View;

import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.listener.AdInteractionListener;

public class DelegatingAdListener extends AdResultHolder implements  AdInteractionListener {
    private AdInteractionListener delegate;

    public DelegatingAdListener(AdInteractionListener delegate) {
        this.delegate = delegate;
    }

    @Override public void onError(AdInfo adInfo, int errorCode, String msg) {
        if (delegate != null) {
            delegate.onError(adInfo, errorCode, msg);
        }
    }
    @Override public void onExposure(AdInfo adInfo) {
        if (delegate != null) {
            delegate.onExposure(adInfo);
        }
    }
    @Override public void onClick(AdInfo adInfo) {
        // Release runs before the delegate and on every click, so repeated clicks release again.
        release();
        if (delegate != null) {
            delegate.onClick(adInfo);
        }
    }

    @Override public void onAdPresent(AdInfo adInfo) {
        // A present also releases, so a click after it releases a second time.
        release();
        if (delegate != null) {
            delegate.onAdPresent(adInfo);
        }
    }

    @Override
    public void onRenderError(AdInfo adInfo, int errorCode, String msg) {
        if (delegate != null) {
            delegate.onRenderError(adInfo, errorCode, msg);
        }
    }

    @Override
    public void onClosed(AdInfo adInfo, View adView) {
        if (delegate != null) {
            delegate.onClosed(adInfo, adView);
        }
    }
}
