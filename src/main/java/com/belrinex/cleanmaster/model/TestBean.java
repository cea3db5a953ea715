package com.belrinex.cleanmaster.model;

/** An available update: where to get it and what it brings. */
public class TestBean {
    private String url;
    private String message;

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
