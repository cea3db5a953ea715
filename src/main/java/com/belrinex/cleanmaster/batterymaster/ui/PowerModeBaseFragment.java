/*
 * Fragment base that exposes a ModeManager's stored modes and time estimates to subclasses. It
 * also adds helpers to persist the chosen save mode under SAVE_MODE_KEY and to set window
 * brightness. The ModeManager is created in onCreate, so every accessor needs onCreate to have
 * run. Statistics are switched off for this fragment.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.os.Bundle;
import android.view.WindowManager;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.batterymaster.utils.BaseFragment;
import com.belrinex.cleanmaster.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.batterymaster.utils.SaveMode;
import com.belrinex.cleanmaster.batterymaster.utils.ModeManager;
import com.qihoo.manage.PrefManager;

public class PowerModeBaseFragment extends BaseFragment {

    private ModeManager modeStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modeStore = new ModeManager(CleanApplication.getAppContext());
    }

    public void setMode(Mode mode) {
        modeStore.saveMode(mode);
    }

    /**
     * Note the mapping: the smart getters read the balance mode, the diy getters read the custom
     * mode, getSavedMode reads the user mode, and the best and limit getters read the limit data.
     */
    public Mode getSmartMode() {
        return modeStore.getBalanceMode();
    }

    public Mode getDiyMode() {
        return modeStore.getCustomMode();
    }

    public Mode getSavedMode() {
        return modeStore.getUserMode();
    }

    public Mode getLimitMode() {
        return modeStore.getLimitMode();
    }

    public void setModeSummary(String summary) {
        modeStore.saveUserMode(summary);
    }

    public long getSmartRemainingTime() {
        return modeStore.getBalanceEstimate();
    }

    public long getDiyRemainingTime() {
        return modeStore.getCustomEstimate();
    }

    public long getBestRemainingTime() {
        return modeStore.getLimitEstimate();
    }

    protected void saveMode(SaveMode mode) {
        PrefManager.putString("SAVE_MODE_KEY", mode.toString());
    }

    /**
     * Ratio is a percentage. -1 means the default of 70, and anything above 100 is capped at 100.
     * For example, 85 becomes a window screenBrightness of 0.85.
     */
    protected void setScreenBrightness(int ratio) {
        if (ratio == -1) {
            ratio = 70;
        } else if (ratio > 100) {
            ratio = 100;
        }
        // Reads the activity's window, so the fragment must be attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf((float) ratio / 100);
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    protected boolean isStatEnabled() {
        return false;
    }

    @Override
    protected String getStatName() {
        return null;
    }
}
