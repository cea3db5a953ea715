/*
 * Gives the common UI package one place to reach the app's resource ids. Each nested class repeats
 * a slice of R under the same class and field names, so code written against ResourceIds.color,
 * .dimen, .string and the rest resolves to the app's own resources. Every field is a static final
 * copy of the matching R field, set when its nested class is initialized, and nothing here loads
 * or checks a resource.
 */
package com.qihoo360.mobilesafe.common.ui;

import com.belrinex.cleanmaster.R;

/**
 * The app's resources that the common UI package reads.
 */
public final class ResourceIds {
    /**
     * Color resource ids, which must be resolved through a Context or Resources before they can be
     * used as color values.
     */
    public static final class color {
        public static final int common_transparent = R.color.common_transparent;
        public static final int inner_common_transparent = R.color.inner_common_transparent;
        public static final int inner_common_bg_color_7 = R.color.inner_common_bg_color_7;
        public static final int inner_common_dialog_base_content_text_color_summary_gray = R.color.inner_common_dialog_base_content_text_color_summary_gray;
    }

    /**
     * Dimension resource ids; reading them through Resources yields pixel sizes scaled for the
     * display.
     */
    public static final class dimen {
        public static final int inner_common_dimen_50dp = R.dimen.inner_common_dimen_50dp;
        public static final int inner_common_dialog_base_content_summary_size = R.dimen.inner_common_dialog_base_content_summary_size;
    }

    /**
     * Drawable resource ids, resolved through Resources or through a view setter that takes an id.
     */
    public static final class drawable {
        public static final int inner_row_checkbox1_selector = R.drawable.inner_row_checkbox1_selector;
        public static final int inner_row_checkbox2_selector = R.drawable.inner_row_checkbox2_selector;
        public static final int inner_row_switch4_selector = R.drawable.inner_row_switch4_selector;
        public static final int inner_row_switch5_selector = R.drawable.inner_row_switch5_selector;
        public static final int inner_row_switch6_selector = R.drawable.inner_row_switch6_selector;
    }

    /**
     * View ids from the app's id resources; they are unique ints, usable with setId or
     * findViewById.
     */
    public static final class id {
        public static final int inner_common_row_tag_right_select_id = R.id.inner_common_row_tag_right_select_id;
        public static final int inner_common_row_btn_tag_left_btn_id = R.id.inner_common_row_btn_tag_left_btn_id;
    }

    /**
     * String resource ids; getString, or setText with one of these, yields the localized text.
     */
    public static final class string {
        public static final int common_selected = R.string.common_selected;
        public static final int common_unselected = R.string.common_unselected;
        public static final int inner_row_root = R.string.inner_row_root;
        public static final int inner_row_left_image = R.string.inner_row_left_image;
        public static final int inner_row_left_flag = R.string.inner_row_left_flag;
        public static final int inner_row_mark_text = R.string.inner_row_mark_text;
        public static final int inner_row_first_text = R.string.inner_row_first_text;
        public static final int inner_row_second_text = R.string.inner_row_second_text;
        public static final int inner_row_third_text = R.string.inner_row_third_text;
        public static final int inner_row_progress_view = R.string.inner_row_progress_view;
        public static final int inner_row_right_text = R.string.inner_row_right_text;
        public static final int inner_row_right_badge = R.string.inner_row_right_badge;
        public static final int inner_row_right_btn = R.string.inner_row_right_btn;
        public static final int inner_row_select_view = R.string.inner_row_select_view;
        public static final int inner_row_loading_view = R.string.inner_row_loading_view;
        public static final int inner_row_arrow_view = R.string.inner_row_arrow_view;
        public static final int inner_row_btn_left_btn = R.string.inner_row_btn_left_btn;
        public static final int inner_row_btn_right_btn = R.string.inner_row_btn_right_btn;
        public static final int inner_row_btn_select_view = R.string.inner_row_btn_select_view;
    }

    /**
     * Style resource ids, for applying a defined set of view attributes at once.
     */
    public static final class style {
        public static final int inner_btn_style_a = R.style.inner_btn_style_a;
        public static final int inner_btn_style_b = R.style.inner_btn_style_b;
        public static final int inner_btn_style_c = R.style.inner_btn_style_c;
        public static final int inner_btn_style_d = R.style.inner_btn_style_d;
        public static final int inner_btn_style_f = R.style.inner_btn_style_f;
    }

    /**
     * Btn is the attribute array for the custom Btn attributes, and each Btn_ field is an index
     * into the TypedArray that obtainStyledAttributes returns for that array, so the two must come
     * from the same R.styleable group.
     */
    public static final class styleable {
        public static final int[] Btn = R.styleable.Btn;
        public static final int Btn_btnBackground = R.styleable.Btn_btnBackground;
        public static final int Btn_btnTextColor = R.styleable.Btn_btnTextColor;
        public static final int Btn_btnPaddingLeft = R.styleable.Btn_btnPaddingLeft;
        public static final int Btn_btnPaddingRight = R.styleable.Btn_btnPaddingRight;
    }
}
