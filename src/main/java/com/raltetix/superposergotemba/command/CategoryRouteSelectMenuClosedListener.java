/*
 * Sets the activity's menuState to 0 when the sliding-menu library invokes this callback. The
 * opened listener sets 1, so the field reflects whichever ran last.
 */
package com.raltetix.superposergotemba.command;

final class CategoryRouteSelectMenuClosedListener implements com.jeremyfeinstein.slidingmenu.lib.o {

	/* コンストラクタ */
	CategoryRouteSelectMenuClosedListener(CategoryRouteSelectActivity activity) {
		this.activity = activity;
	}

	/* スライドメニューのリスナー */
	@Override
	public final void a() {
		/* 状態保持 */
		activity.menuState = 0;
	}

	/* 変数 */
	final CategoryRouteSelectActivity activity;
}
