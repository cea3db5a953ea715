/*
 * Maps each switch or checkbox style to the drawable selector resource id that getIdRes returns
 * for it.
 */
package com.qihoo360.mobilesafe.common.ui.base;

import com.qihoo360.mobilesafe.common.ui.ResourceIds;

/**
 * 开关
 *
 */
public class CommonSwitch {

    public static enum Style {
        SWITCH1(ResourceIds.drawable.inner_row_checkbox1_selector),
        SWITCH2(ResourceIds.drawable.inner_row_checkbox2_selector),
        SWITCH4(ResourceIds.drawable.inner_row_switch4_selector),
        SWITCH5(ResourceIds.drawable.inner_row_switch5_selector),
        SWITCH6(ResourceIds.drawable.inner_row_switch6_selector);

        Style(int idRes) {
            this.idRes = idRes;
        }

        /**
         * Holds a drawable resource id fixed when the constant is created.
         */
        private int idRes;

        public int getIdRes() {
            return idRes;
        }
    }
}
