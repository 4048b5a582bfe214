/*
 * Implements m from the slidingmenu library; its a() callback sets the activity's menuState to 1,
 * the counterpart of the listener that sets 0.
 */
package com.raltetix.superposergotemba.command;

import com.jeremyfeinstein.slidingmenu.lib.m;

final class ContentsMenuSecondStateListener implements m {
    final ContentsRouteSelectDetailActivity activity;

    ContentsMenuSecondStateListener(ContentsRouteSelectDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		activity.menuState = 1;
	}
}
