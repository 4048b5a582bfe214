/*
 * Keeps the latest Location plus the wall-clock millisecond time it was stored; the getters
 * delegate to that Location and throw NullPointerException when none is held, so check hasLocation
 * first.
 */
package com.app.location;

import android.location.Location;

public final class LocationHolder {
	// PRIVATE //

	// 時刻
	private long timestamp = -1L;
	// ロケーション
	private Location location = null;
	// ロケーションのクリア
	public final void clear() {
		// The timestamp keeps its last value; only the fix is dropped.
		location = null;
	}
	// プロパティの設定
	public final void setLocation(Location location) {
		this.location = location;
		this.timestamp = System.currentTimeMillis();
	}
	// プロパティの取得
	public final boolean hasLocation() {
		return location != null;
	}
	public final String getProvider() {
		return location.getProvider();
	}
	public final double getLatitude() {
		return location.getLatitude();
	}
	public final double getLongitude() {
		return location.getLongitude();
	}
	public final double getAltitude() {
		return location.getAltitude();
	}
	public final float getAccuracy() {
		return location.getAccuracy();
	}
}
