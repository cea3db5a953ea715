/*
 * An ImageView that acts as a check box. The checked state lives in the view's selected flag, and
 * each change also swaps the content description between the selected and unselected strings so
 * accessibility services can read it. A style chooses one of two selector drawables.
 */
package com.qihoo360.mobilesafe.common.ui.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.mobilesafe.common.ui.ResourceIds;

public class CommonCheckBox extends ImageView {

	public enum CheckBoxStyle {
		// type 1
		CHECK_BOX_STYLE_1,
		// type 2
		CHECK_BOX_STYLE_2

	}

	public CommonCheckBox(Context context) {
		this(context, null);
	}

	public CommonCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * set check box style
	 */
	public void setUICheckBoxStyle(CheckBoxStyle style) {
		// The style must be non-null, since a switch on a null enum throws NullPointerException.
		// Either case replaces the whole image drawable.
		switch (style) {
		case CHECK_BOX_STYLE_1:
			setImageDrawable(getResources().getDrawable(
					ResourceIds.drawable.inner_row_checkbox1_selector));
			break;
		case CHECK_BOX_STYLE_2:
			setImageDrawable(getResources().getDrawable(
					ResourceIds.drawable.inner_row_checkbox2_selector));
			break;
		}
	}

	/**
	 * set check box click listener
	 */
	public void setUICheckBoxClickListener(View.OnClickListener l) {
		setOnClickListener(l);
	}

	/**
	 * set check box checked
	 */
	public void setUICheckBoxChecked(boolean checked) {
		// No separate checked field is kept, so isSelected() is the only record of the state. The
		// description is updated on every call, even when the value has not changed.
		setSelected(checked);
		setDescription(checked);
	}

	private void setDescription(boolean checked) {
		setContentDescription(checked ? getContext().getString(
				ResourceIds.string.common_selected) : getContext().getString(
				ResourceIds.string.common_unselected));
	}
}
