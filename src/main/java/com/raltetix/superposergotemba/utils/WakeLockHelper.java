package com.raltetix.superposergotemba.utils;

import android.content.Context;
import android.os.PowerManager;

public final class WakeLockHelper {
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * Only the first call in the process creates the lock. Each call holds it for 10 s, long
	 * enough for the alert to wake the screen; it is then released on its own.
	 */
	public static void acquireWakeLock(Context context) {

		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// The flags are distinct bits, so + gives the same value as |.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				+ PowerManager.ACQUIRE_CAUSES_WAKEUP
				+ PowerManager.ON_AFTER_RELEASE, "AlarmWakeLock");
		}
		wakeLock.acquire(10000L);
	}
}
