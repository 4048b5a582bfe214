/*
 * Sleeps 100 ms, then finishes the route select detail activity; the finally block runs finish()
 * even if the sleep is interrupted.
 */
package com.raltetix.superposergotemba.command;

final class ContentsRouteSelectDetailFinishTask implements Runnable {
	final ContentsRouteSelectDetailActivity activity;

	ContentsRouteSelectDetailFinishTask(ContentsRouteSelectDetailActivity activity) {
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
