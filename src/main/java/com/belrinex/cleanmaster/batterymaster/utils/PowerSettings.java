/*
 * Lists the system settings a save mode reads and writes; BasePowerController implements it.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

/**
 * The system settings a save mode changes.
 */
public interface PowerSettings {
    boolean setWifiEnabled(boolean enabled);

    int getBrightness();

    /**
     * Takes a percent from 0 to 100, or a negative value for automatic mode, as
     * BasePowerController handles it.
     */
    void setBrightness(int brightness);

    boolean setBluetoothEnabled(boolean enabled);

    /** 1 on, 0 off, -1 unknown. */
    int getMobileDataState();

    boolean setMobileDataEnabled(boolean enabled);

    void setSyncEnabled(boolean enabled);

    boolean isSyncEnabled();

    void setScreenTimeout(int timeout);

    void setVibrateMode(int mode);

    void setFeedbackEnabled(boolean enabled);
}
