/*
 * Sleeps 100 ms, then finishes DealsSelectActivity; finish sits in finally, so it still runs when
 * an interrupt sends the catch to return.
 */
package com.raltetix.superposergotemba.command;

final class DealsSelectFinishTask implements Runnable {
    final DealsSelectActivity activity;

    DealsSelectFinishTask(DealsSelectActivity activity) {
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
