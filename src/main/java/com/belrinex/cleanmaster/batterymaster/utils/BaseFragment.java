/*
 * Sends a page status to StatReporter on each resume and pause, under getStatName, which is the
 * class name unless overridden. It does this only when a subclass overrides isStatEnabled to
 * return true; the base returns false, so plain subclasses report nothing.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.support.v4.app.Fragment;

import com.belrinex.cleanmaster.utils.StatReporter;

/**
 * A fragment that may report its page views.
 */
public class BaseFragment extends Fragment {
    protected boolean isStatEnabled() {
        return false;
    }

    protected String getStatName() {
        return getClass().getName();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatEnabled()) {
            StatReporter.reportPageStatus(getActivity(), getStatName(), "resume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isStatEnabled()) {
            StatReporter.reportPageStatus(getActivity(), getStatName(), "pause");
        }
    }
}
