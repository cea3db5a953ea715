/*
 * Adds no behaviour to BasePowerController; MobileDataPowerController extends it.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;

public class FallbackPowerController extends BasePowerController {
    public FallbackPowerController(Context context) {
        super(context);
    }
}
