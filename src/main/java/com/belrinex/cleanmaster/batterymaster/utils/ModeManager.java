/*
 * Fronts saved modes and their estimates. The getters and savers pass fixed keys ("mode.balance",
 * "mode.custom", "mode.user", "mode.limit") to the ModeStorage singleton. estimate feeds a mode,
 * the current battery level and the live Bluetooth and Wi-Fi state into an AssetPowerCalculator.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;

import com.belrinex.cleanmaster.CleanApplication;
import com.belrinex.cleanmaster.batterymaster.batterypercent.BatteryLevelReader;

public class ModeManager {
    private PowerCalculator powerCalculator;
    private Context context;

    /**
     * Both the calculator and the storage get the application context, so the manager keeps no
     * Activity alive; the calculator loads its capacity here, during construction.
     */
    public ModeManager(Context context) {
        this.powerCalculator = new AssetPowerCalculator(context.getApplicationContext());
        this.context = context.getApplicationContext();
    }

    public void saveMode(Mode mode) {
        // Stores the current mode, which is kept apart from the four keyed slots that loadMode
        // reads.
        ModeStorage.getInstance(this.context).setCurrentMode(mode);
    }

    public Mode getCurrentMode() {
        return ModeStorage.getInstance(this.context).getCurrentMode();
    }

    public Mode getBalanceMode() {
        return this.loadMode("mode.balance");
    }

    public Mode getCustomMode() {
        return this.loadMode("mode.custom");
    }

    public Mode getUserMode() {
        return this.loadMode("mode.user");
    }

    public Mode getLimitMode() {
        return this.loadMode("mode.limit");
    }

    private Mode loadMode(String key) {
        return ModeStorage.getInstance(this.context).getMode(key);
    }

    public long getBalanceEstimate() {
        return this.estimate(this.loadMode("mode.balance"));
    }

    public long getCustomEstimate() {
        Mode mode = this.loadMode("mode.custom");
        // With no stored custom mode, the current mode is estimated instead.
        if (mode == null) {
            mode = this.getCurrentMode();
        }

        return this.estimate(mode);
    }

    public long getLimitEstimate() {
        return this.estimate(this.loadMode("mode.limit"));
    }

    public long estimate(Mode mode) {
        // The battery level is both stored on the calculator and passed as an argument; the
        // Bluetooth and Wi-Fi flags come from ChargeStateMonitor, not from the mode.
        int level = BatteryLevelReader.getBatteryLevel();
        this.powerCalculator.batteryLevel = level;
        ChargeStateMonitor monitor = ChargeStateMonitor.PowerStatusProvider.getInstance(CleanApplication.getAppContext());
        boolean bluetoothEnabled = monitor.isBluetoothEnabled();
        boolean wifiEnabled = monitor.isWifiEnabled();
        return this.powerCalculator.calculateRemainingTime(mode, level, bluetoothEnabled, wifiEnabled);
    }

    public void saveCustomMode(String value) {
        this.saveModeValue("mode.custom", value);
    }

    public void saveUserMode(String value) {
        this.saveModeValue("mode.user", value);
    }

    private void saveModeValue(String key, String value) {
        ModeStorage.getInstance(this.context).putMode(key, value);
    }

    public boolean hasSavedMode() {
        return ModeStorage.getInstance(this.context).hasSavedMode();
    }

}
