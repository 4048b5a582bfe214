/*
 * Callback through which a Location is delivered to its implementer.
 */
package com.app.sensor;

import android.location.Location;

public interface LocationCallback {
	void onLocation(final Location location);
}
