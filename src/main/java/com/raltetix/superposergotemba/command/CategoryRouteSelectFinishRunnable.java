/*
 * Sleeps 100 ms and then finishes CategoryRouteSelectActivity. The finish call is in finally, so
 * it also runs after an interrupted sleep.
 */
package com.raltetix.superposergotemba.command;

final class CategoryRouteSelectFinishRunnable implements Runnable {

	/* コンストラクタ */
	CategoryRouteSelectFinishRunnable(CategoryRouteSelectActivity activity) {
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
	final CategoryRouteSelectActivity activity;
}
