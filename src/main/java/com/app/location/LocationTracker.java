/*
 * Starts location updates for an Activity that must implement LocationCallback and forwards each
 * fix to it. The tracker itself listens on the fine provider with a 1000 ms minimum time. Two
 * one-shot listeners on the coarse and fine providers deliver the first fix and are unregistered
 * once any of the three reports. Its package-visible fields are shared with those listeners. Call
 * stopUpdates to end the registration that remains.
 */
package com.app.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import com.app.sensor.LocationCallback;

public final class LocationTracker implements LocationListener {
	// PRIVATE //

	private final String tag = "MyLocationManager";

	LocationCallback host = null;
	LocationManager locationManager = null;
	LocationListener fineListener = null;
	LocationListener coarseListener = null;

	// コンストラクタ
	public LocationTracker(Activity activity) {
		// Throws ClassCastException if the activity does not implement LocationCallback.
		host = ((LocationCallback) activity);
		locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();

		// The high-power requirement applies only when SDK_INT is exactly 17.
		if (Build.VERSION.SDK_INT > 16 && Build.VERSION.SDK_INT < 18) {
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
		} else {
			criteria.setPowerRequirement(Criteria.POWER_LOW);
		}
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		String fineProvider = locationManager.getBestProvider(criteria, true);
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		String coarseProvider = locationManager.getBestProvider(criteria, true);

		// 有効なプロバイダが無い場合は位置情報を受け取らない
		if (fineProvider == null) {
			// With no enabled fine provider nothing is registered and both listener fields stay
			// null, which stopUpdates and onLocationChanged check for.
			return;
		}
		// リスナーの開始
		locationManager.requestLocationUpdates(fineProvider, 1000L, 0, this);
		coarseListener = new CoarseListener(this);
		locationManager.requestLocationUpdates(coarseProvider, 0L, 0,
				coarseListener);
		fineListener = new FineListener(this);
		locationManager.requestLocationUpdates(fineProvider, 0L, 0,
				fineListener);
	}

	// 位置情報の更新停止
	public final void stopUpdates() {
		if (coarseListener != null) {
			locationManager.removeUpdates(coarseListener);
		}
		if (fineListener != null) {
			locationManager.removeUpdates(fineListener);
		}
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	// EVENT CALLBACK //

	@Override
	public final void onLocationChanged(Location location) {
		// 新しいロケーションのパブリッシュ
		host.onLocation(location);

		// 一度位置情報が見つかったらリスナーを停止
		if (coarseListener != null) {
			locationManager.removeUpdates(coarseListener);
			// Nulling the fields makes later fixes skip removal and lets stopUpdates skip them
			// too.
			coarseListener = null;
		}
		if (fineListener != null) {
			locationManager.removeUpdates(fineListener);
			fineListener = null;
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
