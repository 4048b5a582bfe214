/*
 * Sets the route select activity's menuState to 0 whenever a() runs; the paired close listener
 * writes 1 to the same field.
 */
package com.raltetix.superposergotemba.command;

final class ContentsRouteSelectSlidingMenuOpenListener implements com.jeremyfeinstein.slidingmenu.lib.o {
    final ContentsRouteSelectActivity activity;

    ContentsRouteSelectSlidingMenuOpenListener(ContentsRouteSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.menuState = 0;
    }
}
