/*
 * Waits 500 ms, then calls ActivityManager.restartPackage with the activity's own package name.
 * The call sits in finally, so an interrupted sleep still reaches it despite the early return.
 */
package com.raltetix.superposergotemba.command;

import android.app.ActivityManager;
import android.content.Context;

final class CategoryRouteSearchRestartRunnable implements Runnable {

	/* コンストラクタ */
	CategoryRouteSearchRestartRunnable(CategoryRouteSearchActivity activity) {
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
	final CategoryRouteSearchActivity activity;
}
