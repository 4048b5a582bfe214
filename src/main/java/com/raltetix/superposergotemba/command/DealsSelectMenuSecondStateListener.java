/*
 * Implements m from the slidingmenu library; its a() callback sets DealsSelectActivity's menuState
 * to 1, the counterpart of the first-state listener.
 */
package com.raltetix.superposergotemba.command;

import com.jeremyfeinstein.slidingmenu.lib.m;

final class DealsSelectMenuSecondStateListener implements m {
    final DealsSelectActivity activity;

    DealsSelectMenuSecondStateListener(DealsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
		activity.menuState = 1;
	}
}
