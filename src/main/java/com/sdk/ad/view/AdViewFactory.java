/*
 * Builds ad template views from native ad data: createViews maps each adapter in a list through
 * createView, which reads the ad's "style" value and hands off to one builder per style. Style "1"
 * further picks between two templates by the config's template id. Null stands for "no view"
 * throughout: for an empty list, for an unknown or empty style, and for style "3".
 */
package com.sdk.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sdk.ad.adapter.NativeAdAdapter;
import com.sdk.ad.config.AdSourceConfig;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.view.template.BigImageAdView;
import com.sdk.ad.view.template.LayoutOneAdView;
import com.sdk.ad.view.template.MultipleImageAdView;
import com.sdk.ad.view.template.SmallImageAdView;

import java.util.ArrayList;
import java.util.List;

public class AdViewFactory {

    public static List<View> createViews(Context context, AdSourceConfig config, List<NativeAdAdapter> adDataList, AdInteractionListener adListener) {
        // A null or empty list returns null, not an empty list.
        if (adDataList == null || adDataList.size() <= 0) {
            return null;
        }

        List<View> viewList = new ArrayList<>();
        // The result keeps the input order and size; ads with no template add null entries, so
        // callers must skip nulls.
        for (int i = 0; i < adDataList.size(); i++) {
            View template = createView(context, config, adDataList.get(i), adListener);
            viewList.add(template);
        }
        return viewList;
    }

    public static View createView(Context context, AdSourceConfig config, NativeAdAdapter adData, AdInteractionListener adListener) {
        // A null or empty style, or any value besides "0" to "3", falls through to the null
        // return.
        String style = adData.resolveCodeId("style");
        if (!TextUtils.isEmpty(style)) {
            switch (style) {
                case "0":
                    return createSmallImageView(context, config, adData, adListener);
                case "1":
                    return createTextImageView(context, config, adData, adListener);
                case "2":
                    return createMultipleImageView(context, config, adData, adListener);
                case "3":
                    return createPlaceholderView(context, config, adData, adListener);
                default:
                    break;
            }
        }

        return null;
    }

    private static View createSmallImageView(Context context, AdSourceConfig config, NativeAdAdapter adData, AdInteractionListener adListener) {
        if (adData == null) {
            return null;
        }
        return new SmallImageAdView(context, adData, adListener);
    }

    private static View createTextImageView(Context context, AdSourceConfig config, NativeAdAdapter adData, AdInteractionListener adListener) {
        if (adData == null) {
            return null;
        }
        // Template id 2 gives BigImageAdView, and every other id, such as 0 or 1, gives
        // LayoutOneAdView.
        if (config.getTemplateId() != 2) {
            return new LayoutOneAdView(context, adData, adListener);
        } else {
            return new BigImageAdView(context, adData, adListener);
        }
    }

    private static View createMultipleImageView(Context context, AdSourceConfig config, NativeAdAdapter adData, AdInteractionListener adListener) {
        if (adData == null) {
            return null;
        }
        return new MultipleImageAdView(context, adData, adListener);
    }

    // This style has no view template.
    private static View createPlaceholderView(Context context, AdSourceConfig config, NativeAdAdapter adData, AdInteractionListener adListener){
        // Always null, so a style "3" ad becomes a null entry in the list from createViews.
        return null;
    }
}
