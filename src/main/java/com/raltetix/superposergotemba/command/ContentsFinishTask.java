/*
 * Sleeps 100 ms and then finishes the parent ContentsDetailActivity. finish() sits in finally, so
 * an interrupted sleep still closes the activity.
 */
package com.raltetix.superposergotemba.command;

final class ContentsFinishTask implements Runnable {

	ContentsFinishTask(ContentsDetailActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			return;
		} finally {
			parent.finish();
		}
	}

	final ContentsDetailActivity parent;
	
}
