/*
 * Implements the library interface o; its callback a() sets the activity's menuState to 0, the
 * value MenuOpenedListener changes to 1.
 */
package com.raltetix.superposergotemba.command;

final class MenuClosedListener implements com.jeremyfeinstein.slidingmenu.lib.o {
    final KinkyujiInfoBaseActivity activity;

    MenuClosedListener(final KinkyujiInfoBaseActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void a() {
        this.activity.menuState = 0;
    }
}
