/*
 * Implements o from the slidingmenu library; its a() callback sets the activity's menuState to 0,
 * the counterpart of the listener that sets 1.
 */
package com.raltetix.superposergotemba.command;

import com.jeremyfeinstein.slidingmenu.lib.o;

final class ContentsMenuFirstStateListener implements o {
    final ContentsRouteSelectDetailActivity activity;

    ContentsMenuFirstStateListener(ContentsRouteSelectDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		activity.menuState = 0;
	}
}
