/*
 * Sleeps 500 ms, then asks ActivityManager to restart the activity's own package; the call sits in
 * finally, so an interrupted sleep still triggers it.
 */
package com.raltetix.superposergotemba.command;

import android.app.ActivityManager;

final class AppRestartTask implements Runnable {
    final DealsSelectActivity activity;

    AppRestartTask(DealsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
        } finally {
            ((ActivityManager)activity.getSystemService("activity")).restartPackage(activity.getPackageName());
        }
    }
}
