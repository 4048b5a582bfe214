/*
 * Runnable that sleeps half a second and then asks ActivityManager to restart this app's own
 * package. The restart sits in the finally block, so it still runs when the sleep is interrupted.
 */
package com.raltetix.superposergotemba.command;

import android.app.ActivityManager;
import android.content.Context;

final class AppRestarter implements Runnable {

    final KinkyujiInfoBaseActivity activity;

    AppRestarter(final KinkyujiInfoBaseActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex0) {
            // do nothing
        } finally {
            ActivityManager am = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(this.activity.getPackageName());
        }
    }
}
