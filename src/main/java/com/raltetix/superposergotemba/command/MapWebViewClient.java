/*
 * Ties the map WebView's page lifecycle to the route detail activity. onPageStarted shows a
 * progress dialog and sets loading; onPageFinished marks the contents loaded and, when a saved
 * route or a polyline in startName is present, sends setMaker and setPolyline scripts and ends
 * loading. Otherwise the progress dialog and loading flag are left for a road_data alert or
 * LoadTimeoutTask to clear.
 */
package com.raltetix.superposergotemba.command;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class MapWebViewClient extends WebViewClient {
	final ContentsRouteDetailActivity activity;
	
	MapWebViewClient(ContentsRouteDetailActivity activity) {
		this.activity = activity;
	}

	// The second parameter is unused; it only gives the activity an accessible constructor.
	MapWebViewClient(ContentsRouteDetailActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// This comes first, so the activity sees the page as loaded even when neither branch runs.
		ContentsRouteDetailActivity.setContentsLoaded(activity);
		if (activity.routeData.isRouteSaved()) {
			// The flag is cleared before the scripts are sent, so a later page finish takes the
			// startName branch or none.
			activity.routeData.setRouteSaved(false);
			// For example viaName 12, viaCode A, 35.3, 138.9 and memo 01 give 12_A_35.3_138.9_01.
			String makerParams = activity.routeData.getViaName() +
				"_" + activity.routeData.getViaCode() +
				"_" + activity.routeData.getStartLatitude() +
				"_" + activity.routeData.getStartLongitude() +
				"_" + activity.routeData.getMemo();
			activity.mapWebView.loadUrl("javascript:void(setMaker(" + RouteDetailActivity.toJsString(makerParams) + "));");
			activity.mapWebView.loadUrl("javascript:void(setPolyline('" + activity.routeData.getStartName() + "'));");
			CommonUtils.dismissProgressDialog();
			activity.loading = false;
		}
		// This is checked only when no route is pending, so a pending route with a non-empty
		// polyline sends setMaker and setPolyline from one block alone.
		else if (activity.routeData.getStartName() != null && activity.routeData.getStartName().length() > 0) {
			String makerParams = activity.routeData.getViaName() +
	        	"_" + activity.routeData.getViaCode() +
				"_" + activity.routeData.getStartLatitude() +
				"_" + activity.routeData.getStartLongitude() +
				"_" + activity.routeData.getMemo();
			activity.mapWebView.loadUrl("javascript:void(setMaker(" + RouteDetailActivity.toJsString(makerParams) + "));");	
        	activity.mapWebView.loadUrl("javascript:void(setPolyline('" + activity.routeData.getStartName() + "'));");
        	CommonUtils.dismissProgressDialog();
        	activity.loading = false;
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Every page start, reloads included, shows the dialog again.
		CommonUtils.showProgressDialog(activity, activity.getResources().getString(R.string.my_location_data), true);
		activity.loading = true;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
}
