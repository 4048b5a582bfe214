/*
 * Sets the activity's menuState to 1 when the sliding-menu library invokes this callback. The
 * closed listener sets 0, so the field holds whichever ran last.
 */
package com.raltetix.superposergotemba.command;

final class CategoryRouteSearchMenuOpenedListener implements com.jeremyfeinstein.slidingmenu.lib.m {

	/* コンストラクタ */
	CategoryRouteSearchMenuOpenedListener(CategoryRouteSearchActivity activity) {
		this.activity = activity;
	}

	/* スライドメニューのリスナー */
	@Override
	public final void a() {
		/* 状態保持 */
		activity.menuState = 1;
	}

	/* 変数 */
	final CategoryRouteSearchActivity activity;
}
