/*
 * Builds the custom mode from the best mode when there is one, and otherwise from the current
 * mode. Each switch writes one field of that mode, then refreshes the label and the displayed
 * time. Save stores the label and the mode, returns RESULT_OK and closes.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.batterymaster.utils.BaseTitleBar;
import com.belrinex.cleanmaster.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.batterymaster.utils.SecondaryToolbar;

/**
 * The custom (DIY) save mode's editor: a switch per setting, the time it would give, and save.
 */
public class PowerModeDetailActivity extends PowerModeSettingsActivity {
    /** Brightness of the custom mode when "lower brightness" is on. */
    static final int LOW_BRIGHTNESS = 20;
    private Mode mode;
    private TextView time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_mode_detail);
        SecondaryToolbar toolbar = findViewById(R.id.mode_detail_toolbar);
        toolbar.setTitleViewText(getString(R.string.mode_detail_title));
        toolbar.setListener(new BaseTitleBar.OnActionListener() {
            @Override
            public void onAction(int id) {
                if (id == R.id.btn_left) {
                    finish();
                }
            }
        });
        // The edited object is renamed to the custom mode, so it is stored under "mode.custom".
        mode = getBestMode() != null ? getBestMode() : getCurrentMode();
        mode.mNAME = "custom";
        mode.mKEY = "mode.custom";
        time = findViewById(R.id.mode_detail_time);
        // The brightness switch starts on only for values from 0 to 20. A negative brightness
        // shows as off.
        bind(R.id.mode_detail_br, mode.mBR >= 0 && mode.mBR <= LOW_BRIGHTNESS);
        bind(R.id.mode_detail_wifi, mode.mWIFI);
        bind(R.id.mode_detail_bt, mode.mBT);
        // mGSM can be null, and null shows as off.
        bind(R.id.mode_detail_gsm, Boolean.TRUE.equals(mode.mGSM));
        bind(R.id.mode_detail_sync, mode.mSYNC);
        bind(R.id.mode_detail_fb, mode.mFB);
        findViewById(R.id.mode_detail_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLabel(mode.makeString());
                setMode(mode);
                setResult(RESULT_OK);
                finish();
            }
        });
        showTime();
    }

    private void bind(final int id, boolean on) {
        CompoundButton toggle = findViewById(id);
        toggle.setChecked(on);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (id == R.id.mode_detail_br) {
                    // Turning the switch off sets brightness to 70.
                    mode.mBR = isChecked ? LOW_BRIGHTNESS : 70;
                } else if (id == R.id.mode_detail_wifi) {
                    mode.mWIFI = isChecked;
                } else if (id == R.id.mode_detail_bt) {
                    mode.mBT = isChecked;
                } else if (id == R.id.mode_detail_gsm) {
                    mode.mGSM = isChecked;
                } else if (id == R.id.mode_detail_sync) {
                    mode.mSYNC = isChecked;
                } else {
                    // Every id not matched above is the mode_detail_fb switch.
                    mode.mFB = isChecked;
                }
                setLabel(mode.makeString());
                showTime();
            }
        });
    }

    private void showTime() {
        long minutes = getRemainingTime();
        // Splits the minutes into hours and minutes, so 135 shows as 2 and 15.
        time.setText(getString(R.string.mode_detail_time, minutes / 60, minutes % 60));
    }
}
