/*
 * Sleeps 500 ms, then has the ActivityManager restart the app's own package.
 */
package com.raltetix.superposergotemba.command;

import android.app.ActivityManager;

final class ContentsRouteSelectProcessRestartTask implements Runnable {
	final ContentsRouteSelectActivity activity;

	ContentsRouteSelectProcessRestartTask(ContentsRouteSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			return;
		} finally {
			((ActivityManager)activity.getSystemService("activity")).restartPackage(
				activity.getPackageName());
		}
	}
}
