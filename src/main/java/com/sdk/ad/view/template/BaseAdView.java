/*
 * Base RelativeLayout for ad templates: the constructor stores the ad data and listener, then runs
 * setupViews, which inflates through the inflateLayout hook, binds the title, source and creative
 * text, and registers the view with the adapter's showNativeAd. Subclasses either override
 * inflateLayout and extend setupViews, or replace setupViews outright.
 */
package com.sdk.ad.view.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.ad.adapter.NativeAdAdapter;
import com.sdk.ad.listener.AdInteractionListener;

import java.util.ArrayList;
import java.util.List;

public class BaseAdView extends RelativeLayout {
    protected NativeAdAdapter adData;
    protected AdInteractionListener adListener;

    public BaseAdView(Context context, NativeAdAdapter data, AdInteractionListener listener) {
        super(context);
        // Set before setupViews, since setupViews and its overrides read adData and adListener
        // during construction.
        adData = data;
        adListener = listener;

        // Runs inside the constructor, so subclass overrides execute before the subclass
        // constructor body.
        setupViews(context);
    }

    protected void setupViews(Context context) {
        // Here inflateLayout is empty, so the lookups below need a subclass to have inflated a
        // layout with these ids.
        inflateLayout();
        TextView title = findViewById(ResourceIds.ViewIds.ad_title);
        TextView source = findViewById(ResourceIds.ViewIds.ad_source);
        TextView creativeText = findViewById(ResourceIds.ViewIds.ad_download);
        ImageView delete = findViewById(ResourceIds.ViewIds.btn_delete);
        title.setText(adData.resolveCodeId("desc"));
        // An empty source shows the ad_tag string. Any other source is shown through the
        // ad_source string.
        source.setText(TextUtils.isEmpty(adData.resolveCodeId("source")) ?
                getResources().getString(ResourceIds.StringIds.ad_tag) :
                getResources().getString(ResourceIds.StringIds.ad_source, adData.resolveCodeId("source")));
        creativeText.setText(adData.resolveCodeId("creative_text"));

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(this);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(creativeText);
        // The context must be an Activity, or this cast throws ClassCastException.
        adData.showNativeAd((Activity) context, this, clickableViews, creativeViews, delete, adListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        adData.releaseView(this);
    }

    protected void inflateLayout() {
    }
}
