/*
 * A plain Button subclass used as the shared base for common buttons; both constructors only pass
 * their arguments on to Button.
 */
package com.qihoo360.mobilesafe.common.ui.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The base of the common buttons.
 */
public class CommonRippleButton extends Button {
    public CommonRippleButton(Context context) {
        super(context);
    }

    public CommonRippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
