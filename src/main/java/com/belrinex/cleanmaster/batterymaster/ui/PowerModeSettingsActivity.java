/*
 * Activity that creates a ModeManager in onCreate and forwards mode reads, saves and estimates to
 * it. getBestMode and getRemainingTime both read the custom mode data, and setLabel stores its
 * text as the custom mode.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrinex.cleanmaster.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.batterymaster.utils.ModeManager;

public class PowerModeSettingsActivity extends AppCompatActivity {
    private ModeManager modeStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so every accessor works only after onCreate.
        modeStore = new ModeManager(this);
    }

    public Mode getCurrentMode() {
        return modeStore.getCurrentMode();
    }

    public void setMode(Mode mode) {
        modeStore.saveMode(mode);
    }

    public Mode getBestMode() {
        return modeStore.getCustomMode();
    }

    public long getRemainingTime() {
        return modeStore.getCustomEstimate();
    }

    public void setLabel(String label) {
        modeStore.saveCustomMode(label);
    }

    public boolean isSaveActive() {
        return modeStore.hasSavedMode();
    }
}
