package com.belrinex.cleanmaster.model;

/** Which page a result page's end card leads to. */
public class CleanUpEndLeadPageBean {
    private String result_page;
    private String lead_page;

    public String getResult_page() {
        return result_page;
    }

    public String getLead_page() {
        return lead_page;
    }
}
