/*
 * Sleeps 500 ms, then has ActivityManager restart the parent's package. The restart sits in
 * finally, so it runs even when the sleep is interrupted, and it blocks whichever thread runs it.
 */
package com.raltetix.superposergotemba.command;

import android.app.ActivityManager;
import android.content.Context;

final class CategoryRestartTask implements Runnable {

	CategoryRestartTask(CategoryRouteSelectDetailActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			return;
		} finally {
			((ActivityManager) parent.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(
				parent.getPackageName()
			);
		}
	}

	final CategoryRouteSelectDetailActivity parent;
	
}
