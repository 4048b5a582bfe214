package com.raltetix.superposergotemba.utils;

import android.content.Context;
import android.os.PowerManager;

public final class WakeLockHelper {
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * Only the first call in the process creates and acquires the lock. Later calls do nothing
	 * while the field is set.
	 */
	public static void acquireWakeLock(Context context) {

		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// The flags are distinct bits, so + gives the same value as |.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				+ PowerManager.ACQUIRE_CAUSES_WAKEUP
				+ PowerManager.ON_AFTER_RELEASE, "AlarmWakeLock");

			wakeLock.acquire();
		}
	}
}
