/*
 * Builds a list row entirely in code, with no layout file. The row is a vertical LinearLayout
 * holding one horizontal line (icon, text, check box) with a divider beneath it. The constructor
 * creates and keeps all four child views, and each setter forwards to exactly one of them, so
 * callers change the row only through these methods. The visibility setters use GONE rather than
 * INVISIBLE, so a hidden icon or check box gives its space to the text.
 */
package com.qihoo360.mobilesafe.common.ui.row;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.common.ui.base.CommonListRowDivider;
import com.qihoo360.mobilesafe.common.ui.checkbox.CommonCheckBox;

/**
 * A list row: left icon, first-line text, right check box, and a divider below.
 */
public class RowView extends LinearLayout {
    private final ImageView leftImage;
    private final TextView firstLine;
    private final CommonCheckBox rightSelect;
    private final CommonListRowDivider divider;

    public RowView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Converts 16 density-independent pixels to pixels: on a screen with density 2.0 this is
        // 32 px, and the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setPadding(padding, padding, padding, padding);
        leftImage = new ImageView(context);
        line.addView(leftImage);
        firstLine = new TextView(context);
        // Zero width with weight 1 gives the text all the width the icon and check box leave over,
        // which pushes the check box to the right edge.
        line.addView(firstLine, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightSelect = new CommonCheckBox(context);
        rightSelect.setUICheckBoxStyle(CommonCheckBox.CheckBoxStyle.CHECK_BOX_STYLE_1);
        line.addView(rightSelect);
        addView(line);
        divider = new CommonListRowDivider(context);
        // Added after the line, so the vertical layout places the divider below it.
        addView(divider);
    }

    /**
     * Sets the background of the whole row, the outer layout, not of the inner line that holds the
     * icon, text and check box.
     */
    public void setInnerBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }

    public void setUILeftIconVisible(boolean visible) {
        leftImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUILeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setUIFirstLineText(CharSequence text) {
        firstLine.setText(text);
    }

    public void setUIDividerType(CommonListRowDivider.DIVIDER_TYPE type) {
        divider.setDividerType(type);
    }

    public void setUIRightSelectVisible(boolean visible) {
        rightSelect.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUIRightChecked(boolean checked) {
        rightSelect.setUICheckBoxChecked(checked);
    }
}
