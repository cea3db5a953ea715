package com.belrinex.cleanmaster.model;

/**
 * A server endpoint: the host part and the path under it.
 */
public class ServiceUrlBean {
    private final String baseUrl;
    private final String path;

    public ServiceUrlBean(String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getPath() {
        return path;
    }
}
