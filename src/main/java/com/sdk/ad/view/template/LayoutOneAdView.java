/*
 * Text-and-image template that replaces the base setupViews entirely: it inflates ad_layout_1
 * itself, binds title, description, image and creative text from the ad data, registers the image
 * as clickable through showNativeAd, and sets itself as the adapter's AdCallback. The callbacks
 * then overwrite the creative text label as events arrive, so the field written during setup is
 * shared with them.
 */
package com.sdk.ad.view.template;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.ad.adapter.NativeAdAdapter;
import com.sdk.ad.listener.AdCallback;
import com.sdk.ad.listener.AdInteractionListener;
import com.sdk.ad.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LayoutOneAdView extends BaseAdView implements AdCallback {
    /**
     * Set in setupViews during the super constructor; with no initializer, the value survives once
     * super returns.
     */
    private TextView creativeText;

    public LayoutOneAdView(Context context, NativeAdAdapter data, AdInteractionListener listener) {
        super(context, data, listener);
    }

    @Override
    protected void setupViews(Context context) {
        // With attachToRoot true the layout is added under this view and inflate returns this
        // view, so template is this.
        ViewGroup template = (ViewGroup) LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.ad_layout_1, this, true);

        TextView title = template.findViewById(ResourceIds.ViewIds.ad_layout_1_title);
        title.setText(adData.resolveCodeId("title"));
        TextView description = template.findViewById(ResourceIds.ViewIds.ad_layout_1_desc);
        description.setText(adData.resolveCodeId("desc"));
        ImageView image = template.findViewById(ResourceIds.ViewIds.ad_layout_1_image);
        ImageLoader.loadImage(context, image, adData.resolveCodeId("image_url"));
        creativeText = template.findViewById(ResourceIds.ViewIds.ad_layout_1_creative);
        creativeText.setText(adData.resolveCodeId("creative_text"));
        ImageView dislike = template.findViewById(ResourceIds.ViewIds.ad_layout_1_dislike);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(image);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(creativeText);
        adData.showNativeAd((Activity) context, this, clickableViews, creativeViews, dislike, adListener);
        // From here on the adapter's events reach the callback methods below.
        adData.setAdListener(this);
    }

    @Override
    public void onEvent(int messageType, Bundle bundle) {
    }

    /**
     * Each callback below replaces the creative label with a fixed string, overwriting the
     * "creative_text" value set in setupViews, while onEvent and onClose leave it unchanged.
     */
    @Override
    public void onShow(Bundle extra) {
        if (creativeText != null) {
            creativeText.setText("下载中");
        }
    }

    @Override
    public void onClick(Bundle extra) {
        if (creativeText != null) {
            creativeText.setText("暂停中");
        }
    }

    /**
     * Every named event sets the same label, whatever eventName holds.
     */
    @Override
    public void onNamedEvent(String eventName, Bundle extra) {
        if (creativeText != null) {
            creativeText.setText("打开");
        }
    }

    @Override
    public void onClose(Bundle extra) {

    }

    @Override
    public void onReward(Bundle extra) {
        if (creativeText != null) {
            creativeText.setText("安装");
        }
    }
}
