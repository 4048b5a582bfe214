/*
 * Turns JavaScript alerts from the map page into calls on the route detail activity, using the
 * message prefix to choose a detail request or road data handling.
 */
package com.raltetix.superposergotemba.command;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.app.util.CommonUtils;

final class MapWebChromeClient extends WebChromeClient {
	final ContentsRouteDetailActivity activity;

	MapWebChromeClient(ContentsRouteDetailActivity activity) {
		this.activity = activity;
	}

	// The second parameter is unused; it only gives the activity an accessible constructor.
	MapWebChromeClient(ContentsRouteDetailActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// Cancelling the result and returning true means no native alert appears.
		result.cancel();
		if (message.startsWith("contents_id:")) {
			// The prefix is 12 characters, so contents_id:A12 yields A12.
			String contentsId = message.substring(12);
			ContentsRouteDetailActivity.requestContentsDetail(activity, contentsId);
		}
		if (message.startsWith("road_data:")) {
			// Progress dialog, loading flag and timeout are all cleared before the via points are
			// set.
			CommonUtils.dismissProgressDialog();
			activity.loading = false;
			activity.cancelTimeout();
			String roadData = message.substring(10);
			ContentsRouteDetailActivity.setViaPoints(activity, roadData);
        }
		return true;
	}
}
