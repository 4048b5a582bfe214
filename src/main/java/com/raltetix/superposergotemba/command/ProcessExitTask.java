/*
 * Sleeps 500 ms, then restarts the app's own package through the ActivityManager; an interrupt
 * still reaches the restart via finally.
 */
package com.raltetix.superposergotemba.command;

import android.app.ActivityManager;

final class ProcessExitTask implements Runnable {
	final ContentsRouteDetailActivity activity;

	ProcessExitTask(ContentsRouteDetailActivity activity) {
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
