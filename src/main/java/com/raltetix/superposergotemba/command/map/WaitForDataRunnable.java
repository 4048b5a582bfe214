/*
 * Re-requests route contents on a Handler every 7 seconds while contentsNos is null or empty, and
 * updates the markers once it is filled. The chain acts on at most three runs.
 */
package com.raltetix.superposergotemba.command.map;

import android.os.Handler;

final class WaitForDataRunnable implements Runnable {
    final AbstractMapCommand controller;
    final Handler handler;
    int attempts;

    WaitForDataRunnable(AbstractMapCommand c, Handler h) {
        controller = c;
        handler = h;
        attempts = 0;
    }

    @Override
    public final void run() {
        // The post-increment lets runs with attempts 0, 1 and 2 act. A fourth run does nothing,
        // which ends the chain after at most three requests.
        if (attempts++ < 3) {
            if (controller.contentsNos == null || controller.contentsNos.length <= 0) {
                controller.requestRouteContents();
                handler.postDelayed(this, 7000L);
            }
            else {
                controller.updateContentsMarkers();
            }
        }
    }
}
