/*
 * Polls every 7 seconds for route direction data. While routeDirectionSeqs is null or empty it
 * requests the road again and reposts itself, and once the data is present it draws the route
 * polyline.
 */
package com.raltetix.superposergotemba.command.map;

import android.os.Handler;

final class WaitForRouteRunnable implements Runnable {
    final AbstractMapCommand controller;
    final Handler handler;
    int attempts;

    WaitForRouteRunnable(AbstractMapCommand c, Handler h) {
        controller = c;
        handler = h;
        attempts = 0;
    }

    @Override
    public final void run() {
        // Only runs with attempts 0 to 2 before the increment act. If the data is still missing
        // after the third request, the fourth run stops without drawing.
        if (attempts++ < 3) {
            if (controller.routeDirectionSeqs == null || controller.routeDirectionSeqs.length <= 0) {
                controller.requestRouteRoad();
                handler.postDelayed(this, 7000L);
            }
            else {
                controller.drawRoutePolyline();
            }
        }
    }
}
