/*
 * Custom view that draws a circle or square outline, then, when the wave is on, fills it with
 * water up to a level. The water's top edge is a sine wave. Each setter stores its ratio and calls
 * invalidate, so an animator that drives setWaveShiftRatio moves the wave on every frame.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water in a circle or square, filled to a level, with a sine wave on top that shifts as the
 * animator moves it.
 */
public class WaveView extends View {
    public enum ShapeType {CIRCLE, SQUARE}

    private final Paint water = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave;
    private float waveShiftRatio;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Water and border share a colour, but the water's alpha byte is 88 against the border's
        // FF, so the water is see-through.
        water.setColor(Color.parseColor("#8843A047"));
        border.setColor(Color.parseColor("#FF43A047"));
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (shapeType == ShapeType.CIRCLE) {
            // The radius is 2 px less than half the size, so the 4 px stroke stays inside the
            // view.
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - 2, border);
        } else {
            canvas.drawRect(2, 2, w - 2, h - 2, border);
        }
        // A zero width would divide by zero in the angle below.
        if (!showWave || w == 0) {
            return;
        }
        // The level is measured from the top. With h of 200 and a level ratio of 0.75, the surface
        // sits at y 50.
        float level = h * (1 - waterLevelRatio);
        float amplitude = h * amplitudeRatio;
        path.reset();
        path.moveTo(0, h);
        // Samples every 4 px. When w is not a multiple of 4, the last point falls short of w, and
        // lineTo(w, h) closes the gap.
        for (int x = 0; x <= w; x += 4) {
            // One full sine period spans the width. A shift ratio of 0.25 moves the wave a quarter
            // of the width.
            double angle = 2 * Math.PI * ((double) x / w + waveShiftRatio);
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        path.lineTo(w, h);
        path.close();
        // save and restore keep the circle clip from affecting later drawing.
        canvas.save();
        // Only the circle needs a clip, since the square's water already fills the view's bounds.
        if (shapeType == ShapeType.CIRCLE) {
            Path clip = new Path();
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        canvas.drawPath(path, water);
        canvas.restore();
    }
}
