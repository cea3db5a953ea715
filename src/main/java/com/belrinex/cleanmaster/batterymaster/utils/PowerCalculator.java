package com.belrinex.cleanmaster.batterymaster.utils;

/**
 * Estimates the minutes left on the battery from the capacity, the level and the power a mode's
 * settings draw.
 */
public class PowerCalculator {
    /** Base draw of a phone in use with the screen on, in mA. */
    static final double BASE_MA = 120;
    public int batteryLevel;
    private int capacity = 1490;

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /** Minutes left at this level; a null mode counts the radios given and a bright screen. */
    public long calculateRemainingTime(Mode mode, int level, boolean btOn, boolean wifiOn) {
        double draw = BASE_MA;
        if (mode == null) {
            draw += 100 * 1.5 + (btOn ? 15 : 0) + (wifiOn ? 30 : 0) + 40;
        } else {
            int brightness = mode.mBR < 0 ? 70 : mode.mBR;
            draw += brightness * 1.5;
            draw += mode.mWIFI ? 30 : 0;
            draw += mode.mBT ? 15 : 0;
            draw += Boolean.TRUE.equals(mode.mGSM) ? 40 : 0;
            draw += mode.mSYNC ? 20 : 0;
            draw += mode.mVB == 2 ? 10 : mode.mVB == 1 ? 5 : 0;
            draw += mode.mFB ? 5 : 0;
            // a short screen timeout keeps the screen off for more of the time
            draw *= Math.min(1.0, 0.6 + mode.mSCTimer / 150.0);
        }
        return Math.round(capacity * level / 100.0 / draw * 60);
    }
}
