/*
 * Uses JavaScript alert() calls from the map page as a message channel to the controller, choosing
 * the action by how many comma-separated parts the message has.
 */
package com.raltetix.superposergotemba.command.map;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.raltetix.superposergotemba.R;
import com.app.util.CommonUtils;

public final class MapWebChromeClient extends WebChromeClient {
    final AbstractMapCommand controller;

    public MapWebChromeClient(AbstractMapCommand c) {
        controller = c;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        String[] array = message.split(",");
        // One part shows a loading dialog and loads details for that value. Two parts request
        // contents in range with the whole message. Any other count returns false, so the WebView
        // handles the alert normally. Cancelling the JsResult releases the page without showing
        // the alert.
        if (array.length == 1) {
            CommonUtils.showProgressDialog(controller.getActivity(), controller.resources().getString(R.string.take_data), false);
            result.cancel();
            controller.loadContentsDetail(message);
        }
        else if (array.length == 2) {
            result.cancel();
            controller.requestContentsInRange(message);
        }
        else {
            return false;
        }

        return true;
    }
}
