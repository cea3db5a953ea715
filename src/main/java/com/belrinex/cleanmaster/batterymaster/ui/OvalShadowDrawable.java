/*
 * Draws two ovals anchored to the bottom of the bounds: an outer one in primaryColor and,
 * shadowHeight pixels lower, an inner one in secondaryColor. The part of the outer oval left
 * uncovered shows as a band of primaryColor along the top curve. Each setter invalidates only when
 * its value actually changes. Both colors start transparent, so nothing shows until the setters
 * are called.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.R;

public class OvalShadowDrawable extends Drawable {
    /**
     * Sets how far each oval overhangs each side, as a fraction of the width. draw also uses it as
     * the curvature value.
     */
    private final float spread = 0.25f;
    private final int defaultShadowHeight;
    private final Paint paint;
    private float curvature;
    private int primaryColor;
    private int secondaryColor;
    /**
     * A negative value means uncapped; draw then uses the full bounds height.
     */
    private int maxHeight;
    private int shadowHeight;

    public OvalShadowDrawable() {
        defaultShadowHeight = CleanApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.oval_drawable_shadow_height);
        shadowHeight = defaultShadowHeight;
        curvature = spread;
        maxHeight = -1;

        paint = new Paint();
        paint.setAntiAlias(true);
        secondaryColor = CleanApplication.getAppContext().getResources().getColor(R.color.ColorTransparent);
        primaryColor = CleanApplication.getAppContext().getResources().getColor(R.color.ColorTransparent);
    }

    public void setMaxHeight(int height) {
        if (maxHeight != height) {
            maxHeight = height;
            invalidateSelf();
        }
    }

    public void setPrimaryColor(int color) {
        if (primaryColor != color) {
            primaryColor = color;
            invalidateSelf();
        }
    }

    public void setSecondaryColor(int color) {
        if (secondaryColor != color) {
            secondaryColor = color;
            invalidateSelf();
        }
    }

    public void setShadowHeight(int height) {
        if (shadowHeight != height) {
            shadowHeight = height;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Clamps the cap: a negative value or one larger than the bounds falls back to the bounds
        // height. For example, bounds 200 high with maxHeight 300 give 200.
        int maxHeight = (this.maxHeight < 0 || this.maxHeight > height) ? height : this.maxHeight;
        // Draws nothing unless the visible height exceeds the shadow, which keeps innerMaxHeight
        // positive.
        if (maxHeight > shadowHeight) {
            // With curvature 0.25 and width 400, left is -100 and right is 500, so the oval is 600
            // wide.
            float left = -width * curvature;
            float right = width * (1 + curvature);
            float outerTop = height - maxHeight;
            // The oval height is chosen so the oval passes exactly through the bottom-left and
            // bottom-right corners of the bounds, with its peak maxHeight above the bottom. With c
            // = 0.25: 2·sqrt(0.3125)/1.5 ≈ 0.745, so the divisor is ≈ 0.255 and the oval is about
            // 7.85 × maxHeight tall.
            float outerBottom = outerTop + ((maxHeight * 2) / (1 - 2 * (float) Math.sqrt(curvature + (curvature * curvature)) / (1 + 2 * curvature)));
            RectF outerOvalRect = new RectF(left, outerTop, right, outerBottom);
            paint.setColor(primaryColor);
            canvas.drawOval(outerOvalRect, paint);

            // Uses the same formula with the height reduced by shadowHeight. The inner oval
            // therefore meets the same corners, but its peak sits shadowHeight lower and leaves a
            // crescent of the outer color.
            int innerMaxHeight = maxHeight - shadowHeight;
            float innerTop = height - innerMaxHeight;
            float innerBottom = innerTop + ((innerMaxHeight * 2) / (1 - 2 * (float) Math.sqrt(curvature + (curvature * curvature)) / (1 + 2 * curvature)));
            RectF innerOvalRect = new RectF(left, innerTop, right, innerBottom);
            paint.setColor(secondaryColor);
            canvas.drawOval(innerOvalRect, paint);
        }
    }

    /**
     * Alpha and color filters are ignored; the paint draws each color with whatever alpha the
     * color itself carries.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
