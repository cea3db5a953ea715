/* Stand-in for the bridge to another vendor's accessibility helper app, which cannot be had here. */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.belrinex.cleanmaster.CleanApplication;

public class AccessibilityBridge {
    /** Answers RESULT_DATA 1: the app goes on and ends the apps itself. */
    public static Bundle query(Bundle request) {
        Bundle answer = new Bundle();
        answer.putInt("RESULT_DATA", 1);
        return answer;
    }

    /** Opens the accessibility settings, where the user turns the helper on. */
    public static void request(Bundle request) {
        Intent settings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CleanApplication.getAppContext().startActivity(settings);
    }
}
