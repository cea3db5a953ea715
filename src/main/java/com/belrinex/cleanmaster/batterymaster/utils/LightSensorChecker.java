/*
 * Reports whether the device has at least one light sensor by asking the SensorManager for sensors
 * of type TYPE_LIGHT; a null or empty list means no.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.belrinex.cleanmaster.CleanApplication;

import java.util.List;

public class LightSensorChecker {
    /**
     * 是否存在光线传感器
     *
     * @return true:存在；false:不存在
     */
    public static boolean hasLightSensor() {
        boolean hasSensor = false;
        SensorManager mSensorManager = (SensorManager) CleanApplication.getAppContext().getSystemService(
                Context.SENSOR_SERVICE);
        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_LIGHT);
        if (sensors != null && sensors.size() > 0) {
            hasSensor = true;
        }
        return hasSensor;
    }
}
