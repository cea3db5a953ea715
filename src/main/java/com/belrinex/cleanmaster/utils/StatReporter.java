/*
 * Sends analytics events by building a String-to-String attribute map and passing it, with a fixed
 * event name, to QHStatAgent.a. Every method except reportPageStatus puts an "action" key.
 * Optional ad id, label and type values are left out of the map when PackageUtils.isEmpty (or
 * TextUtils.isEmpty in reportMore) reports them empty. Some event names are shared: two methods
 * send "__ZS_clean_windowad" and three send "__ZS_clean_lockpop", told apart only by their
 * attribute keys. reportCustom takes the event name from the caller.
 */
package com.belrinex.cleanmaster.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;

public class StatReporter {

    /**
     * Here ad_id is sent only when PackageUtils.isEmpty reports it non-empty; otherwise only
     * action is sent.
     */
    public static void reportLockPop(Context context, String action, String adId) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", action);
        if (!PackageUtils.isEmpty(adId)) {
            eventAttributes.put("ad_id", adId);
        }
        QHStatAgent.a(context, "__ZS_clean_lockpop", eventAttributes);
    }

    /**
     * Here ad_id is always put, even when null or empty, unlike reportLockPop.
     */
    public static void reportScreenAd(Context context, String action, String adId) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", action);
        eventAttributes.put("ad_id", adId);
        QHStatAgent.a(context, "__ZS_clean_screenad", eventAttributes);
    }

    /**
     * type is always sent; ad_id is sent only when non-empty.
     */
    public static void reportWindowAd(Context context, String action, String type, String adId) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", action);
        eventAttributes.put("type", type);
        if (!PackageUtils.isEmpty(adId)) {
            eventAttributes.put("ad_id", adId);
        }
        QHStatAgent.a(context, "__ZS_clean_windowad", eventAttributes);
    }

    /**
     * The type argument is sent under the key "label", not "type".
     */
    public static void reportElecDonateAd(Context context, String action, String type, String adId) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", action);
        eventAttributes.put("label", type);
        if (!PackageUtils.isEmpty(adId)) {
            eventAttributes.put("ad_id", adId);
        }
        QHStatAgent.a(context, "__ZS_clean_elecdonead", eventAttributes);
    }

    public static void reportJsIcon(Context context, String action) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", action);
        QHStatAgent.a(context, "__ZS_clean_jsicon", eventAttributes);
    }

    public static void reportWxDonateAd(Context context, String action, String adId) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", action);
        eventAttributes.put("ad_id", adId);
        QHStatAgent.a(context, "__ZS_clean_wxdonead", eventAttributes);
    }

    public static void reportDonateAd(Context context, String action, String adId) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", action);
        eventAttributes.put("ad_id", adId);
        QHStatAgent.a(context, "__ZS_clean_donead", eventAttributes);
    }

    public static void reportRecommend(Context context, String action) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", action);
        QHStatAgent.a(context, "__ZS_clean_recommend", eventAttributes);
    }

    /**
     * type goes under "label" and is left out when empty.
     */
    public static void reportQx(Context context, String action, String type) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", action);
        if (!PackageUtils.isEmpty(type)) {
            eventAttributes.put("label", type);
        }
        QHStatAgent.a(context, "__ZS_clean_qx", eventAttributes);
    }

    /**
     * element is sent under the key "refer".
     */
    public static void reportQxTopic(Context context, String action, String element) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", action);
        eventAttributes.put("refer", element);
        QHStatAgent.a(context, "__ZS_clean_qxzt", eventAttributes);
    }

    /**
     * No action key here: the class path goes under "label" and the type argument under
     * "pagename".
     */
    public static void reportPageStatus(Context context, String classPathName, String type) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("label", classPathName);
        eventAttributes.put("pagename", type);
        QHStatAgent.a(context, "__ZS_clean_pagestatus", eventAttributes);
    }

    /**
     * The type argument is sent as "action", and ad_id is always put.
     */
    public static void reportHomeAd(Context context, String type, String adId) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", type);
        eventAttributes.put("ad_id", adId);
        QHStatAgent.a(context, "__ZS_clean_homead", eventAttributes);
    }

    public static void reportPermanentNotification(Context context, String type) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", type);
        QHStatAgent.a(context, "__ZS_permanent_notification", eventAttributes);
    }

    /**
     * type is sent as action; the ad id is added only when non-empty.
     */
    public static void reportJiasuAd(Context context, String type, String adID) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", type);
        if (!PackageUtils.isEmpty(adID)) {
            eventAttributes.put("ad_id", adID);
        }
        QHStatAgent.a(context, "__ZS_clean_jiasuad", eventAttributes);

    }

    /**
     * Same pattern as reportJiasuAd, under the video event name.
     */
    public static void reportVideoAd(Context context, String type, String adID) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", type);
        if (!PackageUtils.isEmpty(adID)) {
            eventAttributes.put("ad_id", adID);
        }
        QHStatAgent.a(context, "__ZS_clean_videoad", eventAttributes);

    }

    /**
     * Both action and label are always put, even when empty.
     */
    public static void reportNotificationBar(Context context, String type, String label) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", type);
        eventAttributes.put("label", label);
        QHStatAgent.a(context, "__ZS_clean_notificationbar", eventAttributes);

    }

    public static void reportTopWindow(Context context, String type, String label) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", type);
        eventAttributes.put("label", label);
        QHStatAgent.a(context, "__ZS_clean_topwindow", eventAttributes);

    }

    /**
     * This uses the window-ad event name with "type" fixed to "zdsm" and an "errortype" key, which
     * set these reports apart from reportWindowAd's.
     */
    public static void reportZdsmError(Context context, String type, String eType) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", type);
        eventAttributes.put("type", "zdsm");
        eventAttributes.put("errortype", eType);
        QHStatAgent.a(context, "__ZS_clean_windowad", eventAttributes);
    }

    /**
     * This shares the lock-pop event name with reportLockPop, adding errortype and never ad_id.
     */
    public static void reportLockPopError(Context context, String type, String eType) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", type);
        eventAttributes.put("errortype", eType);
        QHStatAgent.a(context, "__ZS_clean_lockpop", eventAttributes);
    }

    /**
     * The event name comes from the caller; action and label are always put.
     */
    public static void reportCustom(Context context, String type, String label, String event) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", type);
        eventAttributes.put("label", label);
        QHStatAgent.a(context, event, eventAttributes);
    }

    /**
     * The emptiness check here is TextUtils.isEmpty, so a null or "" name leaves out label.
     */
    public static void reportMore(Context context, String type, String name) {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("action", type);
        if(!TextUtils.isEmpty(name)) {
            eventAttributes.put("label", name);
        }
        QHStatAgent.a(context, "__ZS_clean_more", eventAttributes);
    }
}
