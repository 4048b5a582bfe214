/*
 * Sleeps 100 ms and then finishes TopActivity. Because finish is in finally, an interrupted sleep
 * still closes the screen.
 */
package com.raltetix.superposergotemba.command;

final class TopFinishRunnable implements Runnable {

	/* コンストラクタ */
	TopFinishRunnable(TopActivity activity) {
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
	final TopActivity activity;
}
