/*
 * Sets TopActivity's slidingMenuState to 1 when the sliding-menu library invokes this callback.
 * The closed listener sets 0.
 */
package com.raltetix.superposergotemba.command;

final class TopMenuOpenedListener implements com.jeremyfeinstein.slidingmenu.lib.m {

	/* コンストラクタ */
	TopMenuOpenedListener(TopActivity activity) {
		this.activity = activity;
	}

	/* スライドメニューのリスナー */
	@Override
	public final void a() {
		/* 状態保持 */
		activity.slidingMenuState = 1;
	}

	/* 変数 */
	final TopActivity activity;
}
