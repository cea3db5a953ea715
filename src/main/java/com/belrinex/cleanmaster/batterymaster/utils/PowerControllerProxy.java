/*
 * A process-wide singleton that implements PowerSettings and ChargeStateMonitor by forwarding
 * every call to the BasePowerController held in controller. Callers get a working controller at
 * once, because initController first installs a plain BasePowerController. A Runnable handed to
 * AsyncTask.b.execute then replaces it with whatever PowerControllerFactory returns for
 * getDefaultKey, and calls made before that Runnable runs reach the first instance.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;

import com.belrinex.cleanmaster.wxclean.wx.utils.AsyncTask;

public class PowerControllerProxy implements PowerSettings, ChargeStateMonitor {
    private static PowerControllerProxy instance;
    /**
     * Read by every forwarding method and reassigned once by the Runnable, so which instance
     * answers depends on whether that Runnable has run yet.
     */
    private BasePowerController controller = null;
    private Context context;

    private PowerControllerProxy(Context context) {
        this.context = context;
        this.initController();
    }

    // Starts with the default controller and swaps in the one picked by the factory in the background
    private void initController() {
        this.controller = new BasePowerController(this.context);
        AsyncTask.b.execute(new Runnable() {
            @Override
            public void run() {
                PowerControllerFactory factory = PowerControllerFactory.getInstance(PowerControllerProxy.this.context);
                // getDefaultKey returns "", which getController maps to "power_default", so the
                // swap installs the factory's shared BasePowerController rather than its
                // MobileDataPowerController.
                PowerControllerProxy.this.controller = factory.getController(PowerControllerFactory.getDefaultKey(PowerControllerProxy.this.context));
            }
        });
    }

    public static PowerControllerProxy getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton pins no Activity; the first
            // caller's context serves the whole process.
            instance = new PowerControllerProxy(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public boolean setWifiEnabled(boolean enabled) {
        return this.controller.setWifiEnabled(enabled);
    }

    @Override
    public int getBrightness() {
        return this.controller.getBrightness();
    }

    @Override
    public boolean isWifiEnabled() {
        return this.controller.isWifiEnabled();
    }

    @Override
    public void setBrightness(int brightness) {
        this.controller.setBrightness(brightness);
    }

    @Override
    public boolean setBluetoothEnabled(boolean enabled) {
        return this.controller.setBluetoothEnabled(enabled);
    }

    @Override
    public int getMobileDataState() {
        return this.controller.getMobileDataState();
    }

    @Override
    public boolean setMobileDataEnabled(boolean enabled) {
        return this.controller.setMobileDataEnabled(enabled);
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        this.controller.setSyncEnabled(enabled);
    }

    @Override
    public boolean isBluetoothEnabled() {
        return this.controller.isBluetoothEnabled();
    }

    @Override
    public void setScreenTimeout(int timeout) {
        this.controller.setScreenTimeout(timeout);
    }

    @Override
    public void setVibrateMode(int mode) {
        this.controller.setVibrateMode(mode);
    }

    @Override
    public void setFeedbackEnabled(boolean enabled) {
        this.controller.setFeedbackEnabled(enabled);
    }

    @Override
    public boolean isSyncEnabled() {
        return this.controller.isSyncEnabled();
    }

}
