/*
 * Works like the coarse listener but for the fine provider: each fix goes to the tracker's host,
 * then both one-shot listeners are unregistered through the tracker's LocationManager.
 */
package com.app.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class FineListener implements LocationListener {
	// PRIVATE //

	final LocationTracker tracker;

	// コンストラクタ
	FineListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	// EVENT CALLBACK //

	@Override
	public final void onLocationChanged(Location location) {
		// 新しいロケーションのパブリッシュ
		tracker.host.onLocation(location);

		// 一度位置がみつかったリスナーを停止
		if (tracker.coarseListener != null) {
			// Removal uses the tracker's current fields, so if the tracker has already nulled
			// them, nothing is removed here.
			tracker.locationManager.removeUpdates(tracker.coarseListener);

		}
		if (tracker.fineListener != null) {
			tracker.locationManager.removeUpdates(tracker.fineListener);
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
