/*
 * Registers itself with the default accelerometer as soon as it is built and keeps the latest
 * Y-axis reading in a public field that other code polls; the owner must later unregister it
 * through SensorManager.
 */
package com.megvii.faceid.zzplatform.sdk.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerListener implements SensorEventListener {

    /**
     * Most recent Y-axis acceleration in m/s²; it stays 0 until the first sensor event arrives,
     * and stays 0 for good on a device without an accelerometer.
     */
    public float accelY;

    private SensorManager sensorManager;
    private Sensor sensor;

    public AccelerometerListener(Context context) {
        registerSensor(context);
    }

    /**
     * If there is no accelerometer, nothing is registered and no events arrive. GrantActivity
     * unregisters the listener when it is destroyed.
     */
    private void registerSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
       // Index 1 of an accelerometer event is the Y axis; the X and Z values are dropped.
       accelY = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
