/*
 * Public holder of the route detail activity, set once when constructed.
 */
package com.raltetix.superposergotemba.command;

public final class WebAccessBridge {
	final ContentsRouteDetailActivity activity;

	public WebAccessBridge(ContentsRouteDetailActivity activity) {
		this.activity = activity;
    }
}
