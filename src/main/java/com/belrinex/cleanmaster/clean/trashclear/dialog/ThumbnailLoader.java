/*
 * Turns a file path into a thumbnail bitmap of the requested size. It first tries to decode the
 * file as an image, downsampled from its bounds. If that yields null, it asks the platform for a
 * video frame instead. Both paths crop and scale through ThumbnailUtils.extractThumbnail, which is
 * called by reflection, and reflection errors are swallowed.
 */
package com.belrinex.cleanmaster.clean.trashclear.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.lang.reflect.Method;

public class ThumbnailLoader {

    public static Bitmap createThumbnail(String path, int width, int height) {
        Bitmap bitmap = null;
        // A null from the image decode, for example when the file is a video or cannot be decoded,
        // falls through to the video-frame path with MINI_KIND.
        if ((bitmap = decodeSampledThumbnail(path, width, height)) == null) {
            bitmap = createVideoThumbnail(path, width, height, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        return bitmap;
    }

    public static Bitmap decodeSampledThumbnail(String path, int width, int height) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        final int height2 = options.outHeight;
        final int width2 = options.outWidth;
        // The width and height must be non-zero, or these divisions throw. Example: a 4000x3000
        // source asked for 200x200 gives scales 20 and 15, so the smaller, 15, is the sample size
        // and neither side drops below the target.
        final int widthScale = width2 / width;
        final int heightScale = height2 / height;
        int inSampleSize = widthScale < heightScale ? widthScale : heightScale;
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        try {
            Class clz = Class.forName("android.media.ThumbnailUtils");
            Method method = clz.getMethod("extractThumbnail", new Class[]{Bitmap.class, int.class, int.class, int.class});
            // OPTIONS_RECYCLE_INPUT frees the sampled bitmap once it is cropped. If reflection
            // fails, the uncropped sampled bitmap is returned instead.
            bitmap = (Bitmap) method.invoke(clz, bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        } catch (Exception e) {
        }
        return bitmap;
    }

    public static Bitmap createVideoThumbnail(String path, int width, int height, int kind) {
        Bitmap bitmap = null;
        try {
            Class clz = Class.forName("android.media.ThumbnailUtils");
            Method method = clz.getMethod("createVideoThumbnail", new Class[]{String.class, int.class});
            bitmap = (Bitmap) method.invoke(clz, path, kind);

            method = clz.getMethod("extractThumbnail", new Class[]{Bitmap.class, int.class, int.class, int.class});
            // If the frame was fetched but this step throws, the full-size frame is returned. If
            // the first step throws, null is returned.
            bitmap = (Bitmap) method.invoke(clz, bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        } catch (Exception e) {
        }
        return bitmap;
    }
}
