/*
 * Shows three power-save choices (smart, best and DIY) as checkboxes with remaining-time
 * estimates, and applies the one picked; best is stored as SaveMode.LIMITE. Clicks on a checkbox
 * or its row go through applySaveMode, which toggles the choice. Picking the saved mode again
 * reverts to NONE and restores currentMode. Any other pick saves and applies the new mode, and
 * non-DIY picks also start PowerSaveModeRunActivity. The DIY row opens PowerModeDetailActivity,
 * and returning from it marks DIY saved. A receiver registered in onCreateView finishes the host
 * activity on ACTION_FINISH_PAGE and is unregistered in onDestroy.
 */
package com.belrinex.cleanmaster.batterymaster.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.batterymaster.utils.Mode;
import com.belrinex.cleanmaster.batterymaster.utils.SaveMode;
import com.belrinex.cleanmaster.batterymaster.utils.ShareDataUtil;
import com.belrinex.cleanmaster.batterymaster.utils.ModeStorage;
import com.belrinex.cleanmaster.utils.AdPlatformUtils;

public class PowerSaveModeFragment extends PowerModeBaseFragment implements View.OnClickListener {
    private CheckBox smartCheckBox;
    private CheckBox bestCheckBox;
    private CheckBox diyCheckBox;

    private TextView smartTimeText;
    private TextView bestTimeText;
    private TextView diyTimeText;

    /**
     * The mode restored when saving is switched off. initSelectedMode sets it from the stored user
     * mode, falling back to ModeStorage's current mode.
     */
    private Mode currentMode;
    /**
     * onActivityResult matches the literal 10086, so the two values must stay equal.
     */
    private final int requestCode = 10086;

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AdPlatformUtils.ACTION_FINISH_PAGE)) {
                getActivity().finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            // For smart and best, the checkbox and its row behave the same.
            case R.id.smart_container:
            case R.id.cb_save_smart:
                applySaveMode(SaveMode.SMART);
                break;
            case R.id.best_container:
            case R.id.cb_save_best:
                applySaveMode(SaveMode.LIMITE);
                break;
            // Tapping the DIY row only opens the editor. The DIY checkbox also applies the mode,
            // and on first use it opens the editor before applying.
            case R.id.diy_container:
                openDiyDetail();
                break;
            case R.id.cb_save_diy:
                if (isDiyFirstEnter()) {
                    openDiyDetail();
                }
                applySaveMode(SaveMode.DIY);
                break;
        }
    }

    /**
     * Both branches open the detail screen. On the first visit it also clears the flag, so later
     * DIY checkbox taps skip the editor.
     */
    private void openDiyDetail() {
        if (isDiyFirstEnter()) {
            openDetailActivity();
            markDiyEntered();
        } else {
            openDetailActivity();
        }
    }

    private boolean isDiyFirstEnter() {
        // Defaults to true, so an unset flag counts as a first entry.
        return ShareDataUtil.getBoolean("IS_DIY_FIRST_ENTER_KEY", true, "");
    }

    private void markDiyEntered() {
        ShareDataUtil.putBoolean("IS_DIY_FIRST_ENTER_KEY", false, "");
    }

    private void applySaveMode(SaveMode mode) {
        // Tapping the active mode turns saving off. For example, with SMART saved, tapping smart
        // stores NONE, restores currentMode and unchecks every box.
        if (isCurrentMode(mode)) {
            saveMode(SaveMode.NONE);
            applyModeSettings(SaveMode.NONE);
        } else {
            saveMode(mode);
            applyModeSettings(mode);
            // DIY does not start the run screen.
            if (!mode.equals(SaveMode.DIY)){
                PowerSaveModeRunActivity.start(getActivity(), mode.toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, for example when
        // registration failed in onCreateView. The catch absorbs that case.
        try {
            getActivity().unregisterReceiver(finishReceiver);
        } catch (Exception e) {
        }
    }

    private boolean isCurrentMode(SaveMode mode) {
        return mode == loadSavedMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.power_save_mode_fragment, null);
        bindViews(view);
        try {
            registerFinishReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void registerFinishReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(AdPlatformUtils.ACTION_FINISH_PAGE);
        getActivity().registerReceiver(finishReceiver, mIntentFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the checkboxes bound there already exist when
        // updateCheckBoxes is called.
        initSelectedMode();
    }

    private void bindViews(View view) {
        smartCheckBox = view.findViewById(R.id.cb_save_smart);
        bestCheckBox = view.findViewById(R.id.cb_save_best);
        diyCheckBox = view.findViewById(R.id.cb_save_diy);

        smartTimeText = view.findViewById(R.id.tv_smart_can_use_time);
        bestTimeText = view.findViewById(R.id.tv_best_can_use_time);
        diyTimeText = view.findViewById(R.id.tv_diy_can_use_time);

        smartCheckBox.setOnClickListener(this);
        bestCheckBox.setOnClickListener(this);
        diyCheckBox.setOnClickListener(this);
        view.findViewById(R.id.smart_container).setOnClickListener(this);
        view.findViewById(R.id.best_container).setOnClickListener(this);
        view.findViewById(R.id.diy_container).setOnClickListener(this);

        // The estimates are read only here, while the views are bound.
        updateTimeTexts();
    }

    /**
     * 初始化已选模式
     */
    private void initSelectedMode() {
        SaveMode mode = loadSavedMode();
        Mode defaultMode = ModeStorage.getInstance(CleanApplication.getAppContext()).getCurrentMode();
        currentMode = getSavedMode();
        if (currentMode == null) {
            currentMode = defaultMode;
        }
        updateCheckBoxes(mode);
    }

    private SaveMode loadSavedMode() {
        // Defaults to the empty string. Only a null result maps to NONE here; any other string
        // goes to SaveMode.convert.
        String Mode = ShareDataUtil.getString("SAVE_MODE_KEY", "");
        if (Mode == null) {
            return SaveMode.NONE;
        }
        return SaveMode.convert(Mode);
    }

    /**
     * Checks exactly one box for SMART, DIY and LIMITE, and none for NONE.
     */
    private void updateCheckBoxes(SaveMode mode) {
        switch (mode) {
            case NONE:
                smartCheckBox.setChecked(false);
                bestCheckBox.setChecked(false);
                diyCheckBox.setChecked(false);
                break;
            case SMART:
                smartCheckBox.setChecked(true);
                bestCheckBox.setChecked(false);
                diyCheckBox.setChecked(false);
                break;
            case DIY:
                smartCheckBox.setChecked(false);
                bestCheckBox.setChecked(false);
                diyCheckBox.setChecked(true);
                break;
            case LIMITE:
                smartCheckBox.setChecked(false);
                bestCheckBox.setChecked(true);
                diyCheckBox.setChecked(false);
                break;
        }
    }

    @SuppressLint("StringFormatMatches")
    private void updateTimeTexts() {
        long smartTime = getSmartRemainingTime();
        long bestTime = getBestRemainingTime();
        long diyTime = getDiyRemainingTime();

        // Each estimate is split into its quotient and remainder by 60 for the format's two
        // placeholders. For example, 135 gives 2 and 15.
        smartTimeText.setText(String.format(getString(R.string.power_save_can_use_time), smartTime / 60, smartTime % 60));
        bestTimeText.setText(String.format(getString(R.string.power_save_can_use_time), bestTime / 60, bestTime % 60));
        diyTimeText.setText(String.format(getString(R.string.power_save_can_use_time), diyTime / 60, diyTime % 60));
    }

    private void openDetailActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PowerModeDetailActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void applyModeSettings(SaveMode mode) {
        switch (mode) {
            // NONE puts back currentMode and its mBR brightness percentage.
            case NONE:
                setMode(currentMode);
                setScreenBrightness(currentMode.mBR);
                updateCheckBoxes(SaveMode.NONE);
                break;
            // SMART and LIMITE change only brightness and checkboxes here. They also store
            // currentMode's string through setModeSummary.
            case SMART:
                setScreenBrightness(getSmartMode().mBR);
                updateCheckBoxes(SaveMode.SMART);
                if (currentMode != null) {
                    setModeSummary(currentMode.makeString());
                }
                break;
            case LIMITE:
                setScreenBrightness(getLimitMode().mBR);
                updateCheckBoxes(SaveMode.LIMITE);
                if (currentMode != null) {
                    setModeSummary(currentMode.makeString());
                }
                break;
            case DIY:
                // When the custom mode is null, DIY is still checked but mode and brightness stay
                // as they were.
                Mode diyMode = getDiyMode();
                if (diyMode != null) {
                    setMode(diyMode);
                    setScreenBrightness(diyMode.mBR);
                }
                updateCheckBoxes(SaveMode.DIY);
                setModeSummary(currentMode.makeString());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Whatever the result code, returning from the detail screen marks DIY checked and
            // saved. Only RESULT_CANCELED also applies the custom mode here.
            case 10086:
                updateCheckBoxes(SaveMode.DIY);
                saveMode(SaveMode.DIY);
                if (resultCode == getActivity().RESULT_CANCELED) {
                    applyModeSettings(SaveMode.DIY);
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
