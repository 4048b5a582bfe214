/*
 * WebViewClient for the map page that shows the command's progress indicator when a page starts
 * loading. When loading finishes it pushes the stored zoom level into the page and hides the
 * progress indicator for navi types 0 and 1, and type 1 also refreshes the content markers.
 */
package com.raltetix.superposergotemba.command.induce;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * マップ表示用 WebViewClient
 * 
 *
 */
public final class MapWebViewClient extends WebViewClient {

	final KinkyujiMapCommand mapCommand;

	public MapWebViewClient(final KinkyujiMapCommand mapCommand) {
		super();
		
		this.mapCommand = mapCommand;
	}

	/**
	 * Returning true keeps the WebView from navigating to any link opened from the map page, so
	 * the loaded asset page stays in place.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		return true;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		if(mapCommand.store.getNaviType() == 1) {
			// ズームは必須
			mapCommand.mapView.loadUrl("javascript:void(setZoom("
					+ mapCommand.store.getMapZoomLevel() + "));");
			
			// コンテンツアイコン変更
			mapCommand.updateContentMarkers();

			mapCommand.hideProgress();
		} else if(mapCommand.store.getNaviType() == 0) {
			// ズームは必須
			mapCommand.mapView.loadUrl("javascript:void(setZoom("
					+ mapCommand.store.getMapZoomLevel() + "));");
			
			mapCommand.hideProgress();
		}
	}

	@Override
	public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		mapCommand.showProgress();
	}
}
