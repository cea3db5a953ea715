/*
 * Configures a ripple button with a centered label and a minimum width, then restyles it from a
 * named style resource. setUIButtonStyle maps each BtnStyle to a style id. applyStyle reads the
 * Btn attributes from that style to set the background, the text color and the horizontal padding.
 * The other setters are thin wrappers that first resolve resource ids to text, pixel sizes or
 * colors.
 */
package com.qihoo360.mobilesafe.common.ui.btn;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;

import com.qihoo360.mobilesafe.common.ui.ResourceIds;
import com.qihoo360.mobilesafe.common.ui.ripple.CommonRippleButton;

public class CommonButton extends CommonRippleButton {

	public enum BtnStyle {
        BTN_STYLE_A_GREEN,
        BTN_STYLE_B_GREEN,
        BTN_STYLE_C_GRAY,
        BTN_STYLE_D_GRAY,
		BTN_STYLE_F_BLUE,
    }

	public CommonButton(Context context) {
		super(context);
		applyDefaults();
	}

	private void applyDefaults() {
		setGravity(Gravity.CENTER);
		setMinWidth(getResources().getDimensionPixelOffset(ResourceIds.dimen.inner_common_dimen_50dp));
	}

	public void applyStyle(int defStyle) {
		// Attributes are read from the style resource itself, not from XML attributes on a layout.
		TypedArray style = getContext().obtainStyledAttributes(defStyle, ResourceIds.styleable.Btn);
		setBackgroundDrawable(style.getDrawable(ResourceIds.styleable.Btn_btnBackground));
		setTextColor(style.getColorStateList(ResourceIds.styleable.Btn_btnTextColor));
		// Left and right padding fall back to the button's current padding when the style omits
		// them. Top and bottom padding are always kept.
		setPadding(style.getDimensionPixelOffset(ResourceIds.styleable.Btn_btnPaddingLeft, getPaddingLeft()), getPaddingTop(), style
				.getDimensionPixelOffset(ResourceIds.styleable.Btn_btnPaddingRight, getPaddingRight()), getPaddingBottom());
		// The TypedArray is released only after every value has been read from it. It must not be
		// used after this call.
		style.recycle();
	}

	/**
	 *
	 * @param text 要设置的按钮文字内容
	 */
	public void setUIButtonText(CharSequence text) {
		setText(text);
	}

	public void setUIButtonText(int textId) {
		setUIButtonText(getContext().getString(textId));
	}

	public void setUIButtonTextSize(int sizeId) {
		// The dimension is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from scaling it
		// a second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(sizeId));
	}

	public void setUIButtonTextColor(int colorId) {
		setTextColor(getContext().getResources().getColor(colorId));
	}

	/**
	 * 设置按钮样式
	 */
	public void setUIButtonStyle(BtnStyle style) {
		// Passing a null style makes the enum switch throw a NullPointerException.
		switch (style) {
			case BTN_STYLE_A_GREEN:
				applyStyle(ResourceIds.style.inner_btn_style_a); break;
			case BTN_STYLE_B_GREEN:
				applyStyle(ResourceIds.style.inner_btn_style_b); break;
			case BTN_STYLE_C_GRAY:
				applyStyle(ResourceIds.style.inner_btn_style_c); break;
			case BTN_STYLE_D_GRAY:
				applyStyle(ResourceIds.style.inner_btn_style_d); break;
			case BTN_STYLE_F_BLUE:
				applyStyle(ResourceIds.style.inner_btn_style_f); break;
		}
	}

	/**
	 * 设置是否可用
	 */
	public void setUIButtonEnable(boolean enable) {
		setEnabled(enable);
	}

}
