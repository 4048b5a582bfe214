/*
 * WebView client for the map page that blocks every navigation. When a page finishes loading, it
 * marks the menu opened, stores zoom 17 in searchData and passes it to the page's setZoom. It then
 * centers the page through myLocation on the city's coordinates and requests nearby contents for
 * them. An empty coordinate string skips both the centering and the request.
 */
package com.raltetix.superposergotemba.command;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltetix.superposergotemba.utils.RegionUtils;

final class DealsSelectWebViewClient extends WebViewClient {
    final DealsSelectActivity activity;

    DealsSelectWebViewClient(DealsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        return true;
    }

    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
    	DealsSelectActivity.setMenuOpened(activity);

    	activity.searchData.setMapZoomLevel(17);
		activity.mapWebView.loadUrl("javascript:void(setZoom("
				+ activity.searchData.getMapZoomLevel() + "));");

		String center = RegionUtils.getCoordinates(
				activity.searchData.getCityCode());
		if (center.length() > 0) {
			activity.mapWebView.loadUrl("javascript:void(myLocation('" + center + "'));");
			
	    	DealsSelectActivity.requestNearbyContents(activity, center);
		}
    }
}
