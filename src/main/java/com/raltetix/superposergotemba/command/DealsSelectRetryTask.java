/*
 * Calls updateMarkers when contentNos is non-empty, but only during the first three runs; runCount
 * grows on every run, so from the fourth run on nothing happens.
 */
package com.raltetix.superposergotemba.command;

final class DealsSelectRetryTask implements Runnable {
    final DealsSelectActivity activity;

    private int runCount;

    DealsSelectRetryTask(DealsSelectActivity activity) {
		this.activity = activity;
		runCount = 0;
	}

	@Override
	public final void run() {
    	if ((runCount++) < 3) {
    		if (activity.contentNos != null && activity.contentNos.length > 0) {
	            activity.updateMarkers();
    		}
    	}
    }
}
