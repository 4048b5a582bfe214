/*
 * Sleeps 100 ms and then finishes RouteSelectActivity. Because finish is in finally, it also runs
 * when the sleep is interrupted.
 */
package com.raltetix.superposergotemba.command;

final class RouteSelectFinishRunnable implements Runnable {

	/* コンストラクタ */
	RouteSelectFinishRunnable(RouteSelectActivity activity) {
		this.activity = activity;
	}

	/* Runnable */
	@Override
	public final void run() {
		/* 少し待つ */
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			return;
		}
		/* 画面を閉じる */
		finally {
			activity.finish();
		}
	}

	/* 変数 */
	final RouteSelectActivity activity;
}
