/*
 * Holds the scan config as three lists of nested holders: the speed-up form type, the
 * internal-storage popup setting, and push settings with a start, end, threshold and top timing.
 * The fields have no setters, so only code that writes private fields directly can fill them.
 */
package com.belrinex.cleanmaster.model;

import java.util.List;

/** The scan config: speed-up form, storage popup and push settings. */
public class ScanConfigBeanTwo {
    /**
     * None of the lists has an initializer, so a list the answer does not fill stays null, and
     * callers must check for null as well as empty.
     */
    private List<FormBean> form;
    private List<PopupBean> popup;
    private List<PushBean> push;

    public List<FormBean> getForm() {
        return form;
    }

    public List<PopupBean> getPopup() {
        return popup;
    }

    public List<PushBean> getPush() {
        return push;
    }

    public static class FormBean {
        private String form_type;

        public String getForm_type() {
            return form_type;
        }
    }

    public static class PopupBean {
        private String internal_storage_config;

        public String getInternal_storage_config() {
            return internal_storage_config;
        }
    }

    public static class PushBean {
        private String start;
        private String end;
        private int threshold;
        private String top_timing;

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public int getThreshold() {
            return threshold;
        }

        public String getTop_timing() {
            return top_timing;
        }
    }
}
