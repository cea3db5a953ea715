/*
 * Fetches an image over the network on a new background thread for each call, decodes it, and
 * hands the bitmap to the main thread to set on the view. Nothing is cached or cancelled, and a
 * failed download or decode is only printed.
 */
package com.sdk.ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an ad image from its URL off the main thread and sets it on the view.
 */
public class ImageLoader {
    public static void loadImage(Context context, final ImageView view, final String url) {
        // A null view or an empty URL returns at once, without starting a thread.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Created on the calling thread but bound to the main looper, so the post below runs on
        // the UI thread whichever thread called this.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views must be changed on the main thread, so the bitmap is posted there
                    // instead of being set from the worker.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
