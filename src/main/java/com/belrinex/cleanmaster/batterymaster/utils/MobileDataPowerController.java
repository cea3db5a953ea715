/*
 * Overrides only getMobileDataState of the fallback controller and answers from
 * ConnectivityManager through reflection; PowerControllerFactory registers it under "mtk_4_2".
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;


import java.lang.reflect.Method;

public class MobileDataPowerController extends FallbackPowerController {
    public MobileDataPowerController(Context context) {
        super(context);
    }

    // Reads the hidden getMobileDataEnabled through reflection; -1 when it is not available
    @Override
    public int getMobileDataState() {
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled", (Class[]) null);
            // setAccessible lets the call succeed even if the method is not public.
            method.setAccessible(true);
            int state;
            // A null result would fail on unboxing and land in the catch, giving -1, so callers
            // only ever get 1, 0 or -1.
            if ((Boolean) method.invoke(manager, (Object[]) null)) {
                state = 1;
            } else {
                state = 0;
            }

            return state;
        } catch (Exception e) {
            if (DebugSwitch.isEnabled()) {
                Log.e("PowerControler", " mobile date notsupported ");
            }

            return -1;
        }
    }
}
