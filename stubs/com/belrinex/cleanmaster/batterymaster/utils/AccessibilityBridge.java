/* Stand-in for the bridge to another vendor's accessibility helper app, which cannot be had here. */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.belrinex.cleanmaster.CleanApplication;

public class AccessibilityBridge {
    /** Answers RESULT_DATA 1 while the phone's accessibility is on (the app ends the apps), else 3. */
    public static Bundle query(Bundle request) {
        Bundle answer = new Bundle();
        boolean on = Settings.Secure.getInt(CleanApplication.getAppContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
        answer.putInt("RESULT_DATA", on ? 1 : 3);
        return answer;
    }

    /** Opens the accessibility settings, where the user turns the helper on. */
    public static void request(Bundle request) {
        Intent settings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CleanApplication.getAppContext().startActivity(settings);
    }
}
