package com.app.lib.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * True when the GPS location provider is switched on.
 */
public final class DeviceUtils {

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
