/*
 * One loaded native ad that can map a scene to a code id, be shown into a root view with click
 * regions, release views, and report events through AdCallback.
 */
package com.sdk.ad.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.listener.AdCallback;
import com.sdk.ad.listener.AdInteractionListener;

import java.util.List;

public interface NativeAdAdapter {
    String resolveCodeId(String scene);
    void showNativeAd(Activity activity, ViewGroup root, List<View> bodyViews, List<View> pendantViews, View previewView, AdInteractionListener interactionListener);
    void releaseView(View view);
    void setAdListener(AdCallback adCallback);
}
