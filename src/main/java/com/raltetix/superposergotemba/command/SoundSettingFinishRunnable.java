/*
 * Sleeps 100 ms and then finishes SoundSettingActivity. The finish call sits in finally, so an
 * interrupted sleep still closes it.
 */
package com.raltetix.superposergotemba.command;

final class SoundSettingFinishRunnable implements Runnable {

	/* コンストラクタ */
	SoundSettingFinishRunnable(SoundSettingActivity activity) {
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
	final SoundSettingActivity activity;
}
