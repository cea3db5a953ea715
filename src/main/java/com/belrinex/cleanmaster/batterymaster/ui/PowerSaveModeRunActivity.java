/*
 * Starts a PowerSaveRunFragment for the save mode named in the "mode" extra, which start() puts
 * into the launching Intent.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrinex.cleanmaster.batterymaster.utils.SaveMode;

/**
 * Applies a save mode step by step: hosts PowerSaveRunFragment for the mode in the "mode" extra.
 */
public class PowerSaveModeRunActivity extends AppCompatActivity {
    static final String EXTRA_MODE = "mode";

    public static void start(Activity activity, String saveMode) {
        activity.startActivity(new Intent(activity, PowerSaveModeRunActivity.class).putExtra(EXTRA_MODE, saveMode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created and given its mode only on first creation, and is restored by
        // the framework afterwards.
        if (savedInstanceState == null) {
            PowerSaveRunFragment fragment = new PowerSaveRunFragment();
            // The mode name is read from the extra and converted by SaveMode.convert.
            fragment.setSaveMode(SaveMode.convert(getIntent().getStringExtra(EXTRA_MODE)));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
