package com.raltetix.superposergotemba.command;

final class LocationLoadTask implements Runnable {
	final ContentsRouteDetailActivity activity;

	LocationLoadTask(ContentsRouteDetailActivity activity) {
		this.activity = activity;
    }

    @Override
    public final void run() {
    	// Until contentsLoaded is true, the task re-posts itself every 500 ms.
    	if (activity.contentsLoaded) {
    		// Fields are joined by underscores, e.g. category map, sub, 35.3, 138.9, t gives
    		// map_sub_35.3_138.9_t.
    		String makerParams = activity.routeData.getCategory() +
    			"_" + activity.routeData.getSubCategory() +
    			"_" + activity.routeData.getLatitude() +
    			"_" + activity.routeData.getLongitude() +
    			"_" + activity.routeData.getType();
    		activity.mapWebView.loadUrl("javascript:void(setMaker('" + makerParams + "'));");
    		// setMaker is sent before autoRoad; the route runs from the from-coordinates to the
    		// destination.
    		String routeParams = activity.routeData.getFromLatitude() +
    			"_" + activity.routeData.getFromLongitude() +
    			"_" + activity.routeData.getLatitude() +
    			"_" + activity.routeData.getLongitude();
    		activity.mapWebView.loadUrl("javascript:void(autoRoad('" + routeParams + "'));");
    	} else {
    		activity.locationHandler.postDelayed(this, 500L);
    	}
    }
}
