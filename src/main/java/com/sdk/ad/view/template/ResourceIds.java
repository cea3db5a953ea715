/*
 * Fixed integer resource ids for the layouts, views and strings the templates use, grouped by
 * resource type. Each value is a literal, so it must equal the id the build assigns to that
 * resource, or lookups find nothing or the wrong resource.
 */
package com.sdk.ad.view.template;

public final class ResourceIds {
    /**
     * Layout ids inflated by the template views.
     */
    public static final class LayoutIds {
        public static final int ad_bottom_layout = 0x7f0a0035;
        public static final int ad_layout_1 = 0x7f0a0036;
        public static final int ad_layout_big_image = 0x7f0a0037;
        public static final int ad_layout_multiple_image = 0x7f0a0038;
        public static final int ad_layout_small_img = 0x7f0a0039;
        public static final int ad_layout_video = 0x7f0a003a;
        public static final int ad_splash_layout_1 = 0x7f0a003b;
    }

    /**
     * View ids looked up inside inflated layouts; ad_title, ad_source, ad_download and btn_delete
     * are read by BaseAdView.
     */
    public static final class ViewIds {
        public static final int ad_download = 0x7f080021;
        public static final int ad_image = 0x7f080022;
        public static final int ad_image_one = 0x7f080023;
        public static final int ad_image_three = 0x7f080024;
        public static final int ad_image_two = 0x7f080025;
        public static final int ad_layout_1_creative = 0x7f080026;
        public static final int ad_layout_1_desc = 0x7f080027;
        public static final int ad_layout_1_dislike = 0x7f080028;
        public static final int ad_layout_1_image = 0x7f080029;
        public static final int ad_layout_1_root = 0x7f08002a;
        public static final int ad_layout_1_title = 0x7f08002b;
        public static final int ad_source = 0x7f08002e;
        public static final int ad_splash_1_img = 0x7f08002f;
        public static final int ad_splash_1_root = 0x7f080030;
        public static final int ad_title = 0x7f080031;
        public static final int ad_video = 0x7f080032;
        public static final int banner_no_ad = 0x7f080061;
        public static final int btn_delete = 0x7f08007f;
        public static final int imgs_ll = 0x7f08018d;
    }

    /**
     * The ad_source string is formatted with the ad's source as its argument, while ad_tag is
     * shown when that source is empty.
     */
    public static final class StringIds {
        public static final int app_name = 0x7f0c0031;
        public static final int ad_source = 0x7f0c002d;
        public static final int ad_tag = 0x7f0c002e;
        public static final int btn_text_complete = 0x7f0c005b;
        public static final int btn_text_continue = 0x7f0c005c;
        public static final int btn_text_download = 0x7f0c005d;
        public static final int btn_text_open = 0x7f0c005e;
        public static final int btn_text_pause = 0x7f0c005f;
    }
}
