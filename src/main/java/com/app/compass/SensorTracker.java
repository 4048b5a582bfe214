/*
 * Registers one listener on the default magnetic-field and accelerometer sensors and relays each
 * orientation reading to the hosting activity. Listening starts in the constructor and lasts until
 * stop() is called.
 */
package com.app.compass;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.app.sensor.OrientationCallback;
import com.app.sensor.OrientationSensor;

public final class SensorTracker implements OrientationCallback {
    private final String tag = "MySensorManager";
    private OrientationCallback callback = null;
    private SensorManager sensorManager = null;
    private OrientationSensor sensorListener = null;

    public SensorTracker(Activity activity) {
        // The activity must implement OrientationCallback, or this cast throws ClassCastException.
        this.callback = (OrientationCallback) activity;
        this.sensorManager = (SensorManager) activity.getSystemService("sensor");
        this.sensorListener = new OrientationSensor(this);
        // Sensor types 2 and 1 are the magnetic field and the accelerometer, and rate 3 is
        // SENSOR_DELAY_NORMAL. A sensor the device lacks is simply not registered.
        Sensor magneticSensor = this.sensorManager.getDefaultSensor(2);
        if (magneticSensor != null) {
            this.sensorManager.registerListener(this.sensorListener, magneticSensor, 3);
        }
        Sensor accelerometerSensor = this.sensorManager.getDefaultSensor(1);
        if (accelerometerSensor != null) {
            this.sensorManager.registerListener(this.sensorListener, accelerometerSensor, 3);
        }
    }

    public final void stop() {
        if (this.sensorManager != null) {
            // Unregisters the listener from both sensors at once.
            this.sensorManager.unregisterListener(this.sensorListener);
        }
    }

    @Override // com.app.sensor.OrientationCallback
    public final void onOrientation(float azimuth, float pitch, float roll) {
        this.callback.onOrientation(azimuth, pitch, roll);
    }
}
