/*
 * Receives azimuth, pitch and roll, which OrientationSensor supplies in radians.
 */
package com.app.sensor;

public interface OrientationCallback {
	void onOrientation(final float azimuth_angle, final float pitch_angle,
			final float roll_angle);
}
