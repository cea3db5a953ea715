/*
 * Three-image template: inflateLayout puts ad_layout_multiple_image into this view, the base
 * setupViews binds text and registers the whole view, and the override then loads up to three
 * images from the ad's "image_url" value.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.widget.ImageView;

import com.sdk.ad.adapter.NativeAdAdapter;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MultipleImageAdView extends BaseAdView {

    public MultipleImageAdView(Context context, NativeAdAdapter data, AdInteractionListener listener) {
        super(context, data, listener);
    }

    @Override
    protected void inflateLayout() {
        inflate(getContext(), ResourceIds.LayoutIds.ad_layout_multiple_image, this);
    }

    @Override
    protected void setupViews(Context context) {
        super.setupViews(context);

        // The list order one, two, three matches the URL positions after the split.
        List<ImageView> imageList = new ArrayList<>();
        imageList.add((ImageView) findViewById(ResourceIds.ViewIds.ad_image_one));
        imageList.add((ImageView) findViewById(ResourceIds.ViewIds.ad_image_two));
        imageList.add((ImageView) findViewById(ResourceIds.ViewIds.ad_image_three));
        // The image URLs are separated by '|'.
        String[] strUrls = adData.resolveCodeId("image_url").split("\\|");
        // Stops at the shorter of three views and the URL count: "a|b" fills two images, and a
        // fourth URL is ignored.
        for (int i = 0; i < imageList.size() && i < strUrls.length; i++) {
            ImageLoader.loadImage(context, imageList.get(i), strUrls[i]);
        }
    }
}
