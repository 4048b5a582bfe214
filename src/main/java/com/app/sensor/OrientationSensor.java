/*
 * Smooths accelerometer and magnetometer readings with a low-pass filter and turns them into
 * azimuth, pitch and roll, in radians, for every callback given to the constructor. Each event
 * updates one of the two vectors. Both vectors are then combined into a rotation matrix, which is
 * remapped before the angles are read. All of this runs under the object's lock, so callbacks run
 * on the sensor thread while that lock is held.
 */
package com.app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OrientationSensor implements SensorEventListener {
	private final String tag = "MySensorEventListener";
	float[] rotationMatrix = new float[9];
	float[] remappedMatrix = new float[9];
	float[] inclinationMatrix = new float[9];
	private float[] orientation = new float[3];
	private float[] geomagnetic = new float[3];
	private float[] gravity = new float[3];
	private List<OrientationCallback> listeners;

	@Override
	public final void onAccuracyChanged(Sensor paramSensor, int paramInt) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Each stored value becomes 0.3 of the new sample plus 0.7 of the old value. Starting from
		// 0, two samples of 9.8 take gravity to 2.94 and then 5.0.
		final float alpha = 0.3f;
		synchronized (this) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				for (int i = 0; i < 3; i++) {
					gravity[i] = (alpha * event.values[i]) + (1 - alpha)
							* gravity[i];
				}
				break;

			case Sensor.TYPE_MAGNETIC_FIELD:
				for (int i = 0; i < 3; i++) {
					geomagnetic[i] = (alpha * event.values[i]) + (1 - alpha)
							* geomagnetic[i];
				}
				break;
			}

			if (geomagnetic != null && gravity != null) {
				boolean success = SensorManager.getRotationMatrix(
						rotationMatrix, inclinationMatrix, gravity, geomagnetic);
				// getRotationMatrix returns false when the vectors cannot yield a matrix, e.g.
				// while the filtered gravity is still near zero; in that case no callback fires.
				if (success) {
					// The remapped matrix, not the raw one, sets which device axes the three
					// angles are measured about.
					SensorManager.remapCoordinateSystem(rotationMatrix,
							SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X,
							remappedMatrix);
					SensorManager.getOrientation(remappedMatrix, orientation);
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						listeners.get(i).onOrientation(orientation[0],
								orientation[1], orientation[2]);
					}
				}
			}
		}
	}

	/**
	 * The callback list is filled only here, and nothing in this class adds to it or removes from
	 * it later.
	 */
	public OrientationSensor(OrientationCallback... callbacks) {
		listeners = new CopyOnWriteArrayList<OrientationCallback>();
		for (int i = 0; i < callbacks.length; i++) {
			listeners.add(callbacks[i]);
		}
	}
}
