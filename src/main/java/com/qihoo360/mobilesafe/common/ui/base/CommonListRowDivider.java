/*
 * Draws a one-pixel-high horizontal divider: onMeasure pins the height to exactly 1px, and onDraw
 * fills that strip with dividerPaint in the current color. In margin-left mode the line starts at
 * marginLeft, and the optional drawable fills the gap to its left. Full mode spans the whole
 * width. None mode hides the view with GONE and draws nothing. Each setter stores its state and
 * invalidates, so the next onDraw uses the new values.
 */
package com.qihoo360.mobilesafe.common.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.mobilesafe.common.ui.ResourceIds;

/**
 * Row分割线view
 *
 */
public class CommonListRowDivider extends View {
    
    private Paint dividerPaint;
    private int dividerColor;
    /**
     * Starts as null, so the first setDividerType call in initialize always counts as a change and
     * sets visibility.
     */
    private DIVIDER_TYPE dividerType;
    private Drawable dividerDrawable;
    /**
     * Width in pixels of the undrawn gap, and also the width given to dividerDrawable's bounds.
     */
    private int marginLeft;

    public enum DIVIDER_TYPE {TYPE_MARGIN_LEFT, TYPE_FULL, TYPE_NONE}

    public CommonListRowDivider(Context context) {
        this(context, null);
    }

    public CommonListRowDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonListRowDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }
    
    private void initialize() {
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL);
        // Goes through the setter, which compares against the field's initial value of 0 before it
        // invalidates.
        setDividerColor(getResources().getColor(ResourceIds.color.inner_common_bg_color_7));
        setDividerType(DIVIDER_TYPE.TYPE_MARGIN_LEFT);
    }

    /**
     * 设置左侧留空宽度，以及绘制在留空区域的drawable
     *
     */
    public void setLeftMarginDrawable(int marginLeft, Drawable drawable) {
        this.marginLeft = marginLeft;
        if (drawable == null) {
            dividerDrawable = null;
        } else {
            // The drawable is mutated so that changing its bounds here does not alter other
            // drawables that share its constant state.
            dividerDrawable = drawable.mutate();
            // The bounds cover the left gap at the same 1px height as the line. With marginLeft 48
            // and a width of 720, the drawable covers 0..48 and the line covers 48..720.
            dividerDrawable.setBounds(0, 0, this.marginLeft, 1);
        }
        invalidate();
    }

    /**
     * 设置divider的颜色
     *
     */
    public void setDividerColor(int color) {
        if (color != dividerColor) {
            dividerColor = color;
            invalidate();
        }
    }

    /**
     * 设置divider的类型，靠左显示、全局显示以及不显示
     *
     */
    public void setDividerType(DIVIDER_TYPE type) {
        if (type != dividerType) {
            // GONE removes the view from layout, so NONE also takes away the 1px height, not just
            // the line.
            if (type == DIVIDER_TYPE.TYPE_NONE) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }

            dividerType = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The color is applied at draw time, so setDividerColor only needs to invalidate.
        dividerPaint.setColor(dividerColor);

        if (dividerType == DIVIDER_TYPE.TYPE_MARGIN_LEFT) {
            if (dividerDrawable != null) {
                dividerDrawable.draw(canvas);
            }

            canvas.drawRect(marginLeft, 0, getWidth(), 1, dividerPaint);
        } else if (dividerType == DIVIDER_TYPE.TYPE_FULL) {
            canvas.drawRect(0, 0, getWidth(), 1, dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height the parent asks for is replaced by an exact 1px, while the width spec is
        // kept.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
    }
}
