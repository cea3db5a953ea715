/*
 * Supplies the endpoint descriptors used by ConfigFetcher. Every getter builds a new
 * ServiceUrlBean from a base URL and a relative path. getDataUrl alone uses a different host and
 * carries a key query parameter inside its path string.
 */
package com.belrinex.cleanmaster.utils.remote;

import com.belrinex.cleanmaster.model.ServiceUrlBean;

public class ServiceUrls {

    public static ServiceUrlBean getUpdateUrl() {
        return new ServiceUrlBean("http://service.example/", "AppStore/getIsUpdate");
    }

    public static ServiceUrlBean getClearToolUrl() {
        return new ServiceUrlBean("http://service.example/", "index/clearTool");
    }

    public static ServiceUrlBean getDataUrl() {
        return new ServiceUrlBean("http://metrics.example/", "data?key=YOUR_API_KEY");
    }

    public static ServiceUrlBean getSwitchUrl() {
        return new ServiceUrlBean("http://service.example/", "cleanPackage/getSwitch");
    }

    public static ServiceUrlBean getVideoAppsUrl() {
        return new ServiceUrlBean("http://service.example/", "CleanPackage/getVideoApps");
    }

    public static ServiceUrlBean getResultPageConfUrl() {
        return new ServiceUrlBean("http://service.example/", "CleanPackage/getResultPageConf");
    }
}
