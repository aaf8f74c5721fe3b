/*
 * Turns compass readings into rotation of a map marker. startLocation registers for orientation
 * updates at UI rate, each reading rotates the current marker, and stopLocation unregisters. The
 * marker can be swapped or cleared at any time, and readings with no marker are ignored.
 */
package com.norbenor.carrental.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * 方向传感器：按手机朝向旋转"我的位置"标记
 */
public class LocationTracker implements SensorEventListener {
    private final SensorManager sensorManager;
    private Marker locationMarker;

    public LocationTracker(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void startLocation() {
        // Without a sensor service, or on a device with no orientation sensor, nothing is
        // registered and no updates arrive.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopLocation() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 要旋转的标记；null 表示不再旋转
     */
    public void setLocationMarker(Marker marker) {
        locationMarker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (locationMarker != null) {
            // values[0] is the azimuth in degrees, and the marker gets 360 minus it, so a heading
            // of 90 gives 270 and 0 gives 360.
            locationMarker.setRotateAngle(360 - event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
