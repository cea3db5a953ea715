/*
 * Loads an image from a URL into an ImageView.
 */
package com.sdk.ad.adapter;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, ImageView imv, String url);
}
