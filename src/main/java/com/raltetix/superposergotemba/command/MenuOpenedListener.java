/*
 * Implements the library interface m; its callback a() sets the activity's menuState to 1, which
 * MenuClosedListener resets to 0.
 */
package com.raltetix.superposergotemba.command;

final class MenuOpenedListener implements com.jeremyfeinstein.slidingmenu.lib.m {
    final KinkyujiInfoBaseActivity activity;

    MenuOpenedListener(final KinkyujiInfoBaseActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void a() {
        this.activity.menuState = 1;
    }
}
