/*
 * Sleeps 100 ms on the thread that runs it and then finishes CategoryRouteSearchActivity. The
 * finish call sits in finally, so it still runs when the sleep is interrupted.
 */
package com.raltetix.superposergotemba.command;

final class CategoryRouteSearchFinishRunnable implements Runnable {

	/* コンストラクタ */
	CategoryRouteSearchFinishRunnable(CategoryRouteSearchActivity activity) {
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
	final CategoryRouteSearchActivity activity;
}
