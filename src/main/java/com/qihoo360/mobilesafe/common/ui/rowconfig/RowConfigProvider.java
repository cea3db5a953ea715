/*
 * Lazily builds one RowConfig and one ButtonConfig per process and keeps each in a static field.
 * Each caches strings and tag ids read from the common resources. Only the first call's Context is
 * used to build each object. Later calls return the cached instance and ignore their Context
 * argument. Callers read the values straight from the public fields.
 */
package com.qihoo360.mobilesafe.common.ui.rowconfig;

import android.content.Context;

import com.qihoo360.mobilesafe.common.ui.ResourceIds;

/**
 * 配置列表行的某些资源Id
 *
 */
public class RowConfigProvider {
    
    /**
     * Stays null until the first getRowConfig call, and is then kept for the life of the class.
     */
    private static RowConfig rowConfig;
    private static ButtonConfig buttonConfig;

    public static RowConfig getRowConfig(Context context) {
        // The check-then-assign has no locking, so concurrent first calls may each build an
        // instance, and the last write wins.
        if (rowConfig == null) {
            rowConfig = new RowConfig(context);
        }
        return rowConfig;
    }
    
    public static ButtonConfig getButtonConfig(Context context) {
        if (buttonConfig == null) {
            buttonConfig = new ButtonConfig(context);
        }
        return buttonConfig;
    }
    
    public static class RowConfig {
        /**
         * These empty-string initializers are always overwritten by the constructor's resource
         * lookups.
         */
        public String root = "";
        public String leftImage = "";
        public String leftFlag = "";
        public String markText = "";
        public String firstText = "";
        public String secondText = "";
        public String thirdText = "";
        public String progressView = "";
        public String rightText = "";
        public String rightBadge = "";
        public String rightBtn = "";
        public String selectView = "";
        public String loadingView = "";
        public String arrowView = "";
        
        /**
         * Holds a view id resource constant rather than a string, and needs no Context.
         */
        public int rightSelectTagId;
        
        /**
         * The constructor is private, so a RowConfig can only be obtained through the cached
         * getRowConfig.
         */
        private RowConfig(Context context) {
            root = context.getString(ResourceIds.string.inner_row_root);
            leftImage = context.getString(ResourceIds.string.inner_row_left_image);
            leftFlag = context.getString(ResourceIds.string.inner_row_left_flag);    
            markText = context.getString(ResourceIds.string.inner_row_mark_text);
            firstText = context.getString(ResourceIds.string.inner_row_first_text);
            secondText = context.getString(ResourceIds.string.inner_row_second_text);
            thirdText = context.getString(ResourceIds.string.inner_row_third_text);
            progressView = context.getString(ResourceIds.string.inner_row_progress_view);
            rightText = context.getString(ResourceIds.string.inner_row_right_text);
            rightBadge = context.getString(ResourceIds.string.inner_row_right_badge);
            rightBtn = context.getString(ResourceIds.string.inner_row_right_btn);
            selectView = context.getString(ResourceIds.string.inner_row_select_view);
            loadingView = context.getString(ResourceIds.string.inner_row_loading_view);
            arrowView = context.getString(ResourceIds.string.inner_row_arrow_view);
            
            rightSelectTagId = ResourceIds.id.inner_common_row_tag_right_select_id;
        }
    }
    
    public static class ButtonConfig {
        public String leftBtn = "";
        public String rightBtn = "";
        public String selectView = "";
       
        public int leftBtnTagId;
        
        /**
         * Unlike RowConfig, this constructor is public, so a caller can build an uncached
         * ButtonConfig directly.
         */
        public ButtonConfig(Context context) {
            leftBtn = context.getString(ResourceIds.string.inner_row_btn_left_btn);
            rightBtn = context.getString(ResourceIds.string.inner_row_btn_right_btn);
            selectView = context.getString(ResourceIds.string.inner_row_btn_select_view);

            // Holds the id constant directly, so it is the same for every instance whatever
            // Context is passed.
            leftBtnTagId = ResourceIds.id.inner_common_row_btn_tag_left_btn_id;  
        }
    }
}
