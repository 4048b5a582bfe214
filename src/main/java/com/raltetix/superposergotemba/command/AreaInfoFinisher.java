/*
 * Runnable that waits 100 ms and then finishes the area info activity. The finally block makes the
 * finish happen even after an interrupted sleep.
 */
package com.raltetix.superposergotemba.command;

final class AreaInfoFinisher implements Runnable {

    final AreaInfoActivity activity;

    AreaInfoFinisher(final AreaInfoActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex0) {
            // do nothing
        } finally {
            this.activity.finish();
        }
    }
}
