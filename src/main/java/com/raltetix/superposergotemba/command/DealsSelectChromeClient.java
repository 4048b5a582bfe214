/*
 * Uses JavaScript alerts from the map page as messages instead of showing them. A message without
 * commas is matched against contentNos; a match sets the via code and opens that content's detail
 * from the parallel arrays at the same index. A message with one comma goes to
 * requestNearbyContents. Any other message returns false and gets the WebView's default alert.
 */
package com.raltetix.superposergotemba.command;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class DealsSelectChromeClient extends WebChromeClient {
    final DealsSelectActivity activity;

    DealsSelectChromeClient(DealsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
		boolean ret = false;
		String[] checkMsg = message.split(",");
		if (checkMsg.length == 1) {
			result.cancel();
			
			int selected = -1;
			for (int i = 0; i < activity.contentNos.length; i++) {
				if (message.equals(activity.contentNos[i])) {
					selected = i;
					break;
				}
			}
			if (selected >= 0) {
				activity.searchData.setViaCode(activity.contentTypes[selected]);
				activity.openContentDetail(activity.contentNos[selected],
						activity.contentNames[selected],
						activity.contentTypes[selected],
						activity.latitudes[selected],
						activity.longitudes[selected]);
			}
			ret = true;
		} else if (checkMsg.length == 2) {
			result.cancel();
			ret = true;
			
			DealsSelectActivity.requestNearbyContents(activity, message);
		}
		return ret;
    }
}
