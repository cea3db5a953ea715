/*
 * Small-image template: inflateLayout puts ad_layout_small_img into this view, and setupViews runs
 * the base binding, then binds title, source and creative text again, loads the "image_url" value
 * into ad_image and registers with the adapter a second time.
 */
package com.sdk.ad.view.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.ad.adapter.NativeAdAdapter;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SmallImageAdView extends BaseAdView {

    public SmallImageAdView(Context context, NativeAdAdapter data, AdInteractionListener listener) {
        super(context, data, listener);
    }

    @Override
    protected void inflateLayout() {
        // Runs during the super constructor, called from BaseAdView.setupViews.
        inflate(getContext(), ResourceIds.LayoutIds.ad_layout_small_img, this);
    }

    @Override
    protected void setupViews(Context context) {
        // Must come first, since it inflates the layout that the lookups below search.
        super.setupViews(context);

        TextView title = findViewById(ResourceIds.ViewIds.ad_title);
        ImageView image = findViewById(ResourceIds.ViewIds.ad_image);
        TextView source = findViewById(ResourceIds.ViewIds.ad_source);
        TextView creativeText = findViewById(ResourceIds.ViewIds.ad_download);
        ImageView delete = findViewById(ResourceIds.ViewIds.btn_delete);
        title.setText(adData.resolveCodeId("desc"));
        ImageLoader.loadImage(context, image, adData.resolveCodeId("image_url"));
        source.setText(TextUtils.isEmpty(adData.resolveCodeId("source")) ?
                getResources().getString(ResourceIds.StringIds.ad_tag) :
                getResources().getString(ResourceIds.StringIds.ad_source, adData.resolveCodeId("source")));
        creativeText.setText(adData.resolveCodeId("creative_text"));

        List<View> clickableViews = new ArrayList<>();
        // This call passes only the image as clickable, whereas the base call passed the whole
        // view.
        clickableViews.add(image);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(creativeText);
        // Like the base call, this needs an Activity context or the cast fails.
        adData.showNativeAd((Activity) context, this, clickableViews, creativeViews, delete, adListener);
    }
}
