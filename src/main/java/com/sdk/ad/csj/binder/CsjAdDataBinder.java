/*
 * Wraps one loaded TTNativeAd as a NativeAdAdapter. resolveCodeId exposes ad fields by string key,
 * showNativeAd registers views with the SDK and forwards clicks and shows, and setAdListener
 * forwards download progress for download-type ads. The dislike button opens the SDK's dislike
 * dialog, and choosing a reason hides the view stored by releaseView and reports the ad as closed.
 * The activity, listener and view are stored by showNativeAd and releaseView, so the dislike path
 * needs showNativeAd first.
 */
package com.sdk.ad.csj.binder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.adapter.AdInfo;
import com.sdk.ad.adapter.NativeAdAdapter;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.listener.AdCallback;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.util.AdLog;

import java.util.ArrayList;
import java.util.List;

public class CsjAdDataBinder implements NativeAdAdapter, AdInfo {

    private TTNativeAd nativeAd;
    /**
     * Created on the first dislike click from the activity held at that moment, then reused; a
     * later showNativeAd with another activity does not rebuild it.
     */
    private TTAdDislike dislikeDialog;
    private Activity activity;
    private AdInteractionListener listener;
    /**
     * Set only by releaseView, and used only to hide the ad when a dislike reason is chosen.
     */
    private View adView;
    private CSJAdSourceConfig config;

    public CsjAdDataBinder(TTNativeAd ad,CSJAdSourceConfig config) {
        this.nativeAd = ad;
        this.config = config;
    }


    /**
     * Returns null rather than an empty list for null or empty input; CsjNativeAdListener already
     * reports that case as error -2 before calling here.
     */
    public static List<NativeAdAdapter> buildAdList(List<TTNativeAd> ads,CSJAdSourceConfig config) {
        if (ads == null || ads.size() <= 0) {
            return null;
        }
        List<NativeAdAdapter> list = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            list.add(new CsjAdDataBinder(ads.get(i),config));
        }
        return list;
    }

    /**
     * Accepted keys are title, desc, image_url, creative_text, style and source. An unknown key or
     * a missing ad gives null.
     */
    @Override
    public String resolveCodeId(String codeId) {
        if (nativeAd == null) {
            return null;
        }
        if ("title".equals(codeId)) {
            return nativeAd.getTitle();
        }
        else if ("desc".equals(codeId)) {
            return nativeAd.getDescription();
        }
        else if ("image_url".equals(codeId)) {
           return getImageUrls();
        }
        else if ("creative_text".equals(codeId)) {
            return getActionText();
        }
        else if ("style".equals(codeId)) {
            return getStyleCode();
        }
        else if ("source".equals(codeId)) {
            return nativeAd.getSource();
        }
        return null;
    }

    /**
     * Image modes 2, 3, 4 and 5 map to "0", "1", "2" and "3"; any other mode gives null.
     */
    private String getStyleCode() {
        String result = null;
        if (nativeAd != null) {
            switch (nativeAd.getImageMode()) {
                case 2:
                    result = "0";
                    break;
                case 3:
                    result = "1";
                    break;
                case 4:
                    result = "2";
                    break;
                case 5:
                    result = "3";
                    break;
            }
        }
        return result;
    }

    /**
     * Returns at once when there is no ad. Each call overwrites activity and listener, so the
     * latest call receives all later events, including dislike results.
     */
    @Override
    public void showNativeAd(Activity activity, ViewGroup adContainer, List<View> clickViews, List<View> creativeViews, View dislike, AdInteractionListener listener) {
        if (nativeAd == null) {
            return;
        }
        this.activity = activity;
        this.listener = listener;

        // Clicks go to onClick, creative clicks to onAdPresent and shows to onExposure. The
        // listener is read from the field at event time, so a later showNativeAd call redirects
        // these events.
        nativeAd.registerViewForInteraction(adContainer, clickViews, creativeViews, dislike,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        AdLog.log("[CSJAdDataBinder|onAdClicked]");
                        if (CsjAdDataBinder.this.listener != null) {
                            CsjAdDataBinder.this.listener.onClick(CsjAdDataBinder.this);
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        AdLog.log("[CSJAdDataBinder|onAdCreativeClick]");
                        if (CsjAdDataBinder.this.listener != null) {
                            CsjAdDataBinder.this.listener.onAdPresent(CsjAdDataBinder.this);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        AdLog.log("[CSJAdDataBinder|onAdShow]");
                        if (CsjAdDataBinder.this.listener != null) {
                            CsjAdDataBinder.this.listener.onExposure(CsjAdDataBinder.this);
                        }
                    }
                });

        // Without a dislike view, the dislike dialog path is never wired up.
        if (dislike != null) {
            dislike.setOnClickListener(dislikeClickListener);
        }
    }

    @Override
    public void releaseView(View adView) {
        // Only keeps the view so the dislike path can hide it; nothing is released here.
        this.adView = adView;
    }

    @Override
    public void setAdListener(AdCallback callback) {
        if (nativeAd != null && callback != null) {
            // Only ads of interaction type 4 get a download listener. For other ads, and for a
            // null callback, the call has no effect.
            if (nativeAd.getInteractionType() == 4) {
                nativeAd.setDownloadListener(new AppDownloadListener(callback));
            }
        }
    }

    /**
     * Joins the URLs of valid images with "|"; for example, valid images a and b give "a|b". Null
     * or invalid entries are skipped, so a non-empty list with no valid image gives "", and a null
     * or empty list gives null.
     */
    public String getImageUrls() {
        String imgUrls = null;
        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < nativeAd.getImageList().size(); i++) {
                TTImage item = nativeAd.getImageList().get(i);
                if (item == null || !item.isValid()) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("|");
                }
                sb.append(item.getImageUrl());
            }
            imgUrls = sb.toString();
        }
        return imgUrls;
    }

    /**
     * Returns "下载" for type 4 and for any unlisted type, and "打开" for types 2, 3 and 5.
     */
    public String getActionText() {
        if (nativeAd == null) {
            return null;
        }
        String result = "下载";
        switch (nativeAd.getInteractionType()) {
            case 4:
                result = "下载";
                break;
            case 5:
                result = "打开";
                break;
            case 3:
                result = "打开";
                break;
            case 2:
                result = "打开";
                break;
        }
        return result;
    }

    private View.OnClickListener dislikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (nativeAd == null) {
                return;
            }
            // The dialog and its callback are built once, on the first click.
            if (dislikeDialog == null) {
                dislikeDialog = nativeAd.getDislikeDialog(activity);
                dislikeDialog.setDislikeInteractionCallback(dislikeCallback);
            }
            dislikeDialog.showDislikeDialog();
        }
    };

    private TTAdDislike.DislikeInteractionCallback dislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onSelected(int position, String value) {
            // Nothing happens without a listener. Otherwise the chosen position and value are
            // reported through onRenderError, the stored view is hidden if present, and onClosed
            // gets that view, which may be null.
            if (listener != null) {
                listener.onRenderError(CsjAdDataBinder.this, position, value);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                listener.onClosed(CsjAdDataBinder.this,adView);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Maps download events to AdCallback with null arguments: the first progress after idle calls
     * onShow, every progress calls onEvent, pause calls onClick, failure calls onClose, finish
     * calls onReward, and install calls onNamedEvent with the app name.
     */
    private class AppDownloadListener implements TTAppDownloadListener {

        private AdCallback callback;
        private int downloadStatus = 0; // 0:空闲 1:激活 2:暂停 3:失败 4:完成

        public AppDownloadListener(AdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onIdle() {
            downloadStatus = 0;
        }

        @Override
        public void onDownloadActive(long total, long current, String fileName, String appName) {
            if (callback != null) {
                // onShow fires only while the status is still 0, meaning the first progress after
                // creation or after onIdle; resuming from a pause (status 2) does not fire it
                // again.
                if (downloadStatus == 0) {
                    callback.onShow(null);
                }
                // The percent is computed in long arithmetic before the cast; for example, total
                // 200 and current 50 give 25. A total of 0 or less gives 0 and avoids dividing by
                // zero.
                int percent = 0;
                if (total > 0) {
                    percent = (int) (current * 100 / total);
                }
                callback.onEvent(percent,null);
            }
            // The status advances even when the callback is null.
            downloadStatus = 1;
        }

        @Override
        public void onDownloadPaused(long total, long current, String fileName, String appName) {
            downloadStatus = 2;
            if (callback != null) {
                callback.onClick(null);
            }
        }

        @Override
        public void onDownloadFailed(long total, long current, String fileName, String appName) {
            downloadStatus = 3;
            if (callback != null) {
                callback.onClose(null);
            }
        }

        @Override
        public void onDownloadFinished(long total, String fileName, String appName) {
            downloadStatus = 4;
            if (callback != null) {
                callback.onReward(null);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (callback != null) {
                callback.onNamedEvent(appName,null);
            }
        }
    }


    @Override
    public String getCodeId() {
        return config == null ? null : config.getCodeId();
    }

    @Override
    public String getSourceName() {
        return "csj";
    }
}
