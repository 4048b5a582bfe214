/*
 * Sets TopActivity's slidingMenuState to 0 when the sliding-menu library invokes this callback.
 * The opened listener sets 1.
 */
package com.raltetix.superposergotemba.command;

final class TopMenuClosedListener implements com.jeremyfeinstein.slidingmenu.lib.o {

	/* コンストラクタ */
	TopMenuClosedListener(TopActivity activity) {
		this.activity = activity;
	}

	/* スライドメニューのリスナー */
	@Override
	public final void a() {
		/* 状態保持 */
		activity.slidingMenuState = 0;
	}

	/* 変数 */
	final TopActivity activity;
}
