/*
 * Binds three switches on the settings page to boolean prefs. Each pref is read when the page
 * opens and written back whenever its switch changes.
 */
package com.belrinex.cleanmaster.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.utils.PrefsUtils;

/**
 * The notice switches: auto scan on the lock screen, install clean and uninstall clean. Each is
 * on until the user turns it off.
 */
public class NewSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_setting);
        findViewById(R.id.new_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bind(R.id.notice_rubbish_switch, "SP_NOTICE_RUBBISH");
        bind(R.id.notice_install_switch, "SP_NOTICE_INSTALL");
        bind(R.id.notice_uninstall_switch, "SP_NOTICE_UNINSTALL");
    }

    private void bind(int id, final String key) {
        CompoundButton toggle = findViewById(id);
        // A key that was never written defaults to true, so each notice starts on. The cast
        // expects the pref to be stored as a boolean.
        toggle.setChecked((boolean) PrefsUtils.getPref(this, key, true));
        // The listener is attached after setChecked, so loading the saved state does not write it
        // back.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Each flip is written at once. Other code reads the same keys; for example,
                // ScanManager.isEnabled reads SP_NOTICE_RUBBISH.
                PrefsUtils.putPref(NewSettingActivity.this, key, isChecked);
            }
        });
    }
}
