/*
 * Shows the save-mode screen with a title bar. The back button closes it and the right link opens
 * PowerUsageActivity. The content is PowerSaveModeFragment.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.batterymaster.ui.usage.PowerUsageActivity;
import com.belrinex.cleanmaster.batterymaster.utils.BaseTitleBar;
import com.belrinex.cleanmaster.batterymaster.utils.SecondaryToolbar;

/**
 * The save-mode choice: hosts PowerSaveModeFragment under a title bar, whose link opens the
 * power-use ranking.
 */
public class PowerSaveModeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_save_mode);
        SecondaryToolbar toolbar = findViewById(R.id.power_mode_toolbar);
        toolbar.setTitleViewText(getString(R.string.power_mode_title));
        toolbar.setRightTextLinkText(getString(R.string.power_usage_title));
        toolbar.setRightTextLinkVisibility(View.VISIBLE);
        toolbar.setListener(new BaseTitleBar.OnActionListener() {
            @Override
            public void onAction(int id) {
                if (id == R.id.btn_left) {
                    finish();
                } else if (id == R.id.text_link) {
                    startActivity(new Intent(PowerSaveModeActivity.this, PowerUsageActivity.class));
                }
            }
        });
        // After a recreation the fragment manager restores the fragment, so adding it again only
        // on first creation avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.power_mode_content, new PowerSaveModeFragment()).commit();
        }
    }
}
