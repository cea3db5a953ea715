package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * The stored power modes ("mode.balance", "mode.limit", "mode.custom", "mode.user") and the live
 * settings of the phone as a mode.
 */
public class ModeStorage {
    private static final String BALANCE = "40;;30;;2;;true;;false;;true;;false;;false;;balance;;mode.balance";
    private static final String LIMIT = "10;;15;;0;;false;;false;;false;;false;;false;;limit;;mode.limit";
    private static ModeStorage instance;
    private final Context context;

    private ModeStorage(Context context) {
        this.context = context;
    }

    public static synchronized ModeStorage getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ModeStorage(context.getApplicationContext());
        }
        return instance;
    }

    /** The phone's current settings, named as the stored user mode. */
    public Mode getCurrentMode() {
        PowerControllerProxy settings = PowerControllerProxy.getInstance(context);
        Mode mode = new Mode();
        mode.mBR = settings.getBrightness();
        mode.mSCTimer = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000) / 1000;
        mode.mVB = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        mode.mWIFI = settings.isWifiEnabled();
        mode.mBT = settings.isBluetoothEnabled();
        mode.mGSM = settings.getMobileDataState() != 0;
        mode.mSYNC = settings.isSyncEnabled();
        mode.mFB = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 1;
        mode.mNAME = "user";
        mode.mKEY = "mode.user";
        return mode;
    }

    /** Applies a mode's settings to the phone. */
    public void setCurrentMode(Mode mode) {
        PowerControllerProxy settings = PowerControllerProxy.getInstance(context);
        settings.setBrightness(mode.mBR);
        settings.setScreenTimeout(mode.mSCTimer);
        settings.setVibrateMode(mode.mVB);
        settings.setWifiEnabled(mode.mWIFI);
        settings.setBluetoothEnabled(mode.mBT);
        settings.setMobileDataEnabled(Boolean.TRUE.equals(mode.mGSM));
        settings.setSyncEnabled(mode.mSYNC);
        settings.setFeedbackEnabled(mode.mFB);
    }

    /** The stored mode; the smart and best modes have built-in defaults, the others may be null. */
    public Mode getMode(String key) {
        String defaults = "mode.balance".equals(key) ? BALANCE : "mode.limit".equals(key) ? LIMIT : null;
        return Mode.parseFromString(ShareDataUtil.getString(key, defaults, ""));
    }

    public void putMode(String key, String value) {
        ShareDataUtil.putString(key, value, "");
    }

    /** True while a save mode is on. */
    public boolean hasSavedMode() {
        String saveMode = ShareDataUtil.getString("SAVE_MODE_KEY", "");
        return !saveMode.isEmpty() && !saveMode.equals(SaveMode.NONE.toString());
    }
}
