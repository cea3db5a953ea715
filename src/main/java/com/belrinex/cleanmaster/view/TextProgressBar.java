/*
 * Draws the percent from getText over the stock bar in onDraw, centred in the view.
 */
package com.belrinex.cleanmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with its percent written in the middle.
 */
public class TextProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF2B2F37"));
        // 12 scaled pixels, so the text follows the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The percent shown. */
    public String getText() {
        // Integer division rounds down: progress 37 of max 120 gives 3700 / 120 = 30, so 30%; a
        // max of 0 shows 0% instead of dividing by zero.
        return (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getText();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x centres the text's width; y is the baseline, placed so the text's bounds sit midway in
        // height.
        canvas.drawText(text, (getWidth() - bounds.width()) / 2f, (getHeight() + bounds.height()) / 2f, paint);
    }
}
