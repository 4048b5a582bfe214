/*
 * Waits 500 ms, then calls ActivityManager.restartPackage for the activity's own package. Being in
 * finally, the call also runs when the sleep is interrupted.
 */
package com.raltetix.superposergotemba.command;

import android.app.ActivityManager;
import android.content.Context;

final class RouteSelectRestartRunnable implements Runnable {

	/* コンストラクタ */
	RouteSelectRestartRunnable(RouteSelectActivity activity) {
		this.activity = activity;
	}

	/* Runnable */
	@Override
	public final void run() {
		/* 少し待つ */
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			return;
		}
		/* 自パッケージの再起動 */
		finally {
			((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(activity.getPackageName());
		}
	}

	/* 変数 */
	final RouteSelectActivity activity;
}
