/*
 * Lazily created singleton that maps string keys to two prebuilt controllers: "mtk_4_2" to a
 * MobileDataPowerController and "power_default" to a BasePowerController.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class PowerControllerFactory {
    private static PowerControllerFactory instance;
    private HashMap<String, BasePowerController> controllers;
    private Context context = null;

    private PowerControllerFactory(Context context) {
        this.controllers = new HashMap();
        this.context = context;
        this.controllers.put("mtk_4_2", new MobileDataPowerController(context));
        this.controllers.put("power_default", new BasePowerController(context));
    }

    public static PowerControllerFactory getInstance(Context context) {
        if (instance == null) {
            instance = new PowerControllerFactory(context);
        }

        return instance;
    }

    public BasePowerController getController(String key) {
        // A null or empty key uses "power_default". Any other unknown key, such as "abc", gets a
        // new BasePowerController on each call that is never stored, so state on it is not shared.
        String lookupKey = TextUtils.isEmpty(key) ? "power_default" : key;
        BasePowerController controller = this.controllers.get(lookupKey);
        return controller == null ? new BasePowerController(this.context) : controller;
    }

    public static String getDefaultKey(Context context) {
        return "";
    }

}
