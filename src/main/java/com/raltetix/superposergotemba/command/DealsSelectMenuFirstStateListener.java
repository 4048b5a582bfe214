/*
 * Implements o from the slidingmenu library; its a() callback sets DealsSelectActivity's menuState
 * to 0, the counterpart of the second-state listener.
 */
package com.raltetix.superposergotemba.command;

import com.jeremyfeinstein.slidingmenu.lib.o;

final class DealsSelectMenuFirstStateListener implements o {
    final DealsSelectActivity activity;

    DealsSelectMenuFirstStateListener(DealsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		activity.menuState = 0;
	}
}
