/*
 * Sleeps 100 ms, then finishes the route select activity; an interrupted sleep still reaches
 * finish() through finally.
 */
package com.raltetix.superposergotemba.command;

final class ContentsRouteSelectFinishTask implements Runnable {
	final ContentsRouteSelectActivity activity;

	ContentsRouteSelectFinishTask(ContentsRouteSelectActivity activity) {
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
