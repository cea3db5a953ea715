/*
 * Draws a filled, anti-aliased rounded rectangle inset from its bounds, using a Paint that callers
 * reach through getPaint to set color. setBounds recomputes the inset rect, and draw derives the
 * corner radius from that rect. setBounds must therefore run before draw.
 */
package com.qihoo360.mobilesafe.common.ui.roundrect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable
{
    private final Paint paint = new Paint();

    public Paint getPaint() {
        return paint;
    }

    private RectF rect;
    private int insetX; 
    private int insetY; 
    
    public RoundRectDrawable(int insetX, int insetY) {
        paint.setAntiAlias(true);
        this.insetX = insetX;
        this.insetY = insetY;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if(rect==null)
        {
            // Each side is inset by insetX horizontally and by insetY plus a fixed 4px vertically.
            // For bounds (0,0,200,60) with insetX 10 and insetY 6, the rect is (10,10,190,50).
            rect = new RectF(left+insetX, top+insetY+4, right-insetX, bottom-insetY-4);
        }
        else
        {
            rect.set(left+insetX, top+insetY+4, right-insetX, bottom-insetY-4);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // 圆角半径取 right 与 bottom 中较小者的4/10. Both are measured from the bounds' left and
        // top, so an offset does not round the corners more.
        float bottom = rect.bottom - getBounds().top;
        float right = rect.right - getBounds().left;
        float radius = (float) (bottom * 0.4);
        if(right < bottom)
        {
            radius = (float) (right * 0.4);
        }

        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

}
