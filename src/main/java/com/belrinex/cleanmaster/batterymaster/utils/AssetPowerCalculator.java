/*
 * Gives PowerCalculator a battery capacity for the running device model, read from the compressed
 * properties asset "cap.dat". The constructor resolves the capacity once through getCapacity and
 * hands it to setCapacity. getCapacity keeps the first loaded value in cachedCapacity, so the
 * asset is read only once per instance.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;
import android.os.Build;

import java.io.InputStream;
import java.util.Properties;
import java.util.zip.InflaterInputStream;

public class AssetPowerCalculator extends PowerCalculator {
    /**
     * -1 means not yet loaded.
     */
    private int cachedCapacity = -1;
    private Context context;
    private ChargeStateMonitor powerSettings;

    public AssetPowerCalculator(Context context) {
        this.powerSettings = ChargeStateMonitor.PowerStatusProvider.getInstance(context);
        this.context = context;
        // context is assigned before this call because loadCapacity opens the asset through it.
        this.setCapacity(this.getCapacity());
    }

    public int getCapacity() {
        String model = Build.MODEL;
        if (this.cachedCapacity < 0) {
            this.cachedCapacity = this.loadCapacity(model);
        }

        return this.cachedCapacity;
    }

    // Looks up the battery capacity of the device model in the compressed cap.dat asset, 1490 when unknown
    private int loadCapacity(String model) {
        if (model == null) {
            return 1490;
        }
        System.currentTimeMillis();
        InflaterInputStream stream = null;
        try {
            InputStream assetStream = this.context.getAssets().open("cap.dat");
            Properties properties = new Properties();
            // The default InflaterInputStream expects zlib-wrapped deflate data, so a corrupt or
            // missing asset throws and yields 1490.
            stream = new InflaterInputStream(assetStream);
            properties.load(stream);
            // Keys replace each run of whitespace with one underscore, so "Ab  Cd 1" looks up
            // "Ab_Cd_1"; a non-numeric value also leaves 1490.
            String property = properties.getProperty(model.replaceAll("\\s+", "_"));
            int capacity = 1490;
            if (property != null) {
                try {
                    capacity = Integer.parseInt(property);
                } catch (Exception e) {
                }
            }
            return capacity;
        } catch (Exception e) {
            return 1490;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
