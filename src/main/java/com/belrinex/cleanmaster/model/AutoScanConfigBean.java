package com.belrinex.cleanmaster.model;

/** The window of the day in which the screen-off scan may run. */
public class AutoScanConfigBean {
    private GarbageScanPopupBean garbage_scan_popup;

    public GarbageScanPopupBean getGarbage_scan_popup() {
        return garbage_scan_popup;
    }

    public static class GarbageScanPopupBean {
        private String start_time;
        private String end_time;

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
