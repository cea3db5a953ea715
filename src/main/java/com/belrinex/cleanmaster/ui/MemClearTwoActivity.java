package com.belrinex.cleanmaster.ui;

import android.os.Bundle;

/**
 * Memory speed-up at once: ends every other app's background processes without asking.
 */
public class MemClearTwoActivity extends MemClearActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        endApps(packages);
    }
}
