/*
 * Implements PowerSettings by reading and writing Settings.System values and by calling
 * WifiManager, BluetoothAdapter, the ContentResolver sync switch and AudioManager through the held
 * context. Every setter wraps its call in a try, so a refused or failing change is printed or
 * returned as false instead of thrown. getBrightness, isWifiEnabled and isSyncEnabled read without
 * that guard. Brightness moves between the 0–100 percent scale callers use and the 0–255 system
 * value, with -1 meaning automatic mode.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Reads and changes the system settings of a save mode. A setting the app may not change is left
 * as it is.
 */
public class BasePowerController implements PowerSettings {
    protected Context context;

    public BasePowerController(Context context) {
        this.context = context;
    }

    /**
     * Asks the application context for the Wi-Fi service rather than the held context, which may
     * be an activity.
     */
    private WifiManager wifi() {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean setWifiEnabled(boolean enabled) {
        try {
            // Any exception, including one from a null manager, is returned as false, the same as
            // a refused change.
            return wifi().setWifiEnabled(enabled);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isWifiEnabled() {
        return wifi() != null && wifi().isWifiEnabled();
    }

    /** Brightness in percent, -1 when automatic. */
    @Override
    public int getBrightness() {
        ContentResolver resolver = context.getContentResolver();
        if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            return -1;
        }
        // Scales 0–255 down to percent with integer division: 102 gives 10200 / 255 = 40, and the
        // default of 255 gives 100.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255;
    }

    @Override
    public void setBrightness(int brightness) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // A negative value selects automatic mode and leaves the stored level as it is. Any
            // other value switches to manual first and then writes the level, e.g. 40 → 40 * 255 /
            // 100 = 102. A value of 50 is stored as 127 and reads back as 49.
            if (brightness < 0) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness * 255 / 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setBluetoothEnabled(boolean enabled) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A device without Bluetooth has no default adapter and gets false; otherwise the
            // adapter's answer to enable or disable is returned.
            return adapter != null && (enabled ? adapter.enable() : adapter.disable());
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isBluetoothEnabled() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getMobileDataState() {
        // Always -1, the unknown state in PowerSettings, because this class reads no mobile data
        // setting.
        return -1;
    }

    /** Apps cannot switch mobile data; false. */
    @Override
    public boolean setMobileDataEnabled(boolean enabled) {
        return false;
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        try {
            // Changes the device-wide automatic sync switch, not sync for a single account.
            ContentResolver.setMasterSyncAutomatically(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSyncEnabled() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    /** Timeout in seconds. */
    @Override
    public void setScreenTimeout(int timeout) {
        try {
            // Callers pass seconds and the setting is stored in milliseconds, so 30 becomes 30000.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** AudioManager.RINGER_MODE_*: 2 normal, 1 vibrate, 0 silent. */
    @Override
    public void setVibrateMode(int mode) {
        try {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFeedbackEnabled(boolean enabled) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, enabled ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
