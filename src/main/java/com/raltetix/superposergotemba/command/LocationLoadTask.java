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
    		// Fields are joined by underscores, e.g. spot no, type, 35.3, 138.9, subtype gives
    		// no_type_35.3_138.9_subtype.
    		String makerParams = activity.routeData.getViaName() +
    			"_" + activity.routeData.getViaCode() +
    			"_" + activity.routeData.getStartLatitude() +
    			"_" + activity.routeData.getStartLongitude() +
    			"_" + activity.routeData.getMemo();
    		activity.mapWebView.loadUrl("javascript:void(setMaker(" + RouteDetailActivity.toJsString(makerParams) + "));");
    		// setMaker is sent before autoRoad; the route runs from the stored GPS fix (end
    		// coordinates) to the destination.
    		String routeParams = activity.routeData.getEndLatitude() +
    			"_" + activity.routeData.getEndLongitude() +
    			"_" + activity.routeData.getStartLatitude() +
    			"_" + activity.routeData.getStartLongitude();
    		activity.mapWebView.loadUrl("javascript:void(autoRoad('" + routeParams + "'));");
    	} else {
    		activity.locationHandler.postDelayed(this, 500L);
    	}
    }
}
