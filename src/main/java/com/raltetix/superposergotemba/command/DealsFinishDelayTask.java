/*
 * Sleeps 100 ms, then finishes DealsActivity; finish sits in finally, so it still runs when an
 * interrupt sends the catch to return.
 */
package com.raltetix.superposergotemba.command;

final class DealsFinishDelayTask implements Runnable {
    final DealsActivity activity;

    DealsFinishDelayTask(DealsActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            return;
        } finally {
            activity.finish();
        }
    }
}
