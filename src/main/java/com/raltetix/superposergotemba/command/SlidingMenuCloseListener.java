/*
 * Sets the route detail activity's menuState to 1 whenever a() runs; the open listener writes 0 to
 * it.
 */
package com.raltetix.superposergotemba.command;

final class SlidingMenuCloseListener implements com.jeremyfeinstein.slidingmenu.lib.m {
    final ContentsRouteDetailActivity activity;

    SlidingMenuCloseListener(ContentsRouteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.menuState = 1;
    }
}
