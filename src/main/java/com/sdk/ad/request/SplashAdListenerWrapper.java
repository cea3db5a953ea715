package com.sdk.ad.request;

import android.view.View;

import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.listener.SplashAdListener;

/**
 * Forwards splash events to the caller. Unlike DelegatingAdListener, it releases the plan or rule
 * on a click only, not on present.
 */
public class SplashAdListenerWrapper extends AdResultHolder implements SplashAdListener {
    private SplashAdListener delegate = null;

    public SplashAdListenerWrapper(SplashAdListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(AdInfo info, int errorCode, String msg) {
        if (delegate != null) {
            delegate.onError(info, errorCode, msg);
        }
    }

    @Override
    public void onPresent(AdInfo info, View adView) {
        if (delegate != null) {
            delegate.onPresent(info, adView);
        }
    }

    @Override
    public void onViewPresented(AdInfo info, View uiReadyView) {
        if (delegate != null) {
            delegate.onViewPresented(info, uiReadyView);
        }
    }

    @Override
    public void onClicked(AdInfo info) {
        // Release comes before the delegate, so it runs even if the delegate throws. Each
        // onClicked call releases again.
        release();
        if (delegate != null) {
            delegate.onClicked(info);
        }
    }

    @Override
    public void onExposure(AdInfo info) {
        if (delegate != null) {
            delegate.onExposure(info);
        }
    }

    @Override
    public void onFinish(AdInfo info) {
        if (delegate != null) {
            delegate.onFinish(info);
        }
    }

    @Override
    public void onDismissed(AdInfo info) {
        if (delegate != null) {
            delegate.onDismissed(info);
        }
    }
}
