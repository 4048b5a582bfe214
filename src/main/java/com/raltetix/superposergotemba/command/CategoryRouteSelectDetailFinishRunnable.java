/*
 * Sleeps 100 ms and then finishes CategoryRouteSelectDetailActivity. Because finish sits in
 * finally, an interrupted sleep still closes the screen after the early return.
 */
package com.raltetix.superposergotemba.command;

final class CategoryRouteSelectDetailFinishRunnable implements Runnable {

	/* コンストラクタ */
	CategoryRouteSelectDetailFinishRunnable(CategoryRouteSelectDetailActivity activity) {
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
	final CategoryRouteSelectDetailActivity activity;
}
