/*
 * Drives the map page around each load. onPageStarted shows a loading dialog. onPageFinished runs
 * setup chosen by the store's naviType and then dismisses the dialog. shouldOverrideUrlLoading
 * returns true, so the WebView never navigates away from the page.
 */
package com.raltetix.superposergotemba.command.map;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.utils.RegionUtils;
import com.app.util.CommonUtils;

public final class MapWebViewClient extends WebViewClient {
    final AbstractMapCommand controller;

    public MapWebViewClient(AbstractMapCommand c) {
        controller = c;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // naviType 0 fetches route contents, fits the map and fetches the road. Type 1 does the
        // same without the road. Type 2 centres on a city, and type 3 places a marker and a
        // polyline. Any other value only dismisses the dialog.
        if (controller.store.getNaviType() == 0) {
            controller.fetchRouteContents();
            controller.fitMapToContents();
            controller.fetchRoad();
        }
        else if (controller.store.getNaviType() == 1) {
            controller.fetchRouteContents();
            controller.fitMapToContents();
        }
        else if (controller.store.getNaviType() == 2) {
            // The zoom from the store is sent only when distance >= 9.0. Otherwise no zoom call is
            // made.
            if (controller.store.getDistance() >= 9.0) {
                String cmd = "javascript:void(setZoom(" + controller.store.getMapZoomLevel() + "));";
                controller.mapWebView.loadUrl(cmd);
            }

            String s = RegionUtils.getCoordinates(controller.store.getCityCode());
            // An empty coordinate string from RegionUtils skips both the map call and the range
            // request.
            if (s.length() > 0) {
                controller.mapWebView.loadUrl("javascript:void(myLocation('" + s + "'));");
                controller.requestContentsInRange(s);
            }
        }
        else if (controller.store.getNaviType() == 3) {
            if (controller.store.getDistance() >= 9.0) {
                String cmd = "javascript:void(setZoom(" + controller.store.getMapZoomLevel() + "));";
                controller.mapWebView.loadUrl(cmd);
            }

            String viaName = controller.store.getViaName();
            String viaCode = controller.store.getViaCode();
            String startLatitude = String.valueOf(controller.store.getStartLatitude());
            String startLongitude = String.valueOf(controller.store.getStartLongitude());
            String memo = controller.store.getMemo();
            // The fields are joined with underscores in the order name, code, start latitude,
            // start longitude, memo, and then quoted by toJsString. A null field becomes the text
            // null when concatenated.
            String allPos = viaName + "_" + viaCode + "_" + startLatitude + "_" + startLongitude + "_" + memo;
            controller.mapWebView.loadUrl("javascript:void(setMaker(" + AbstractMapCommand.toJsString(allPos) + "));");

            // The polyline is drawn only for a non-empty start name, which is inserted between
            // single quotes as it is.
            if (controller.store.getStartName() != null) {
                if (controller.store.getStartName().length() > 0) {
                    String s1 = controller.store.getStartName();
                    controller.mapWebView.loadUrl("javascript:void(setPolyline('" + s1 + "'));");
                    if (controller.isProgressShowing()) {
                        CommonUtils.dismissProgressDialog();
                    }
                }
            }
        }

        // Dismissed unconditionally, so the dialog from onPageStarted closes for every naviType.
        CommonUtils.dismissProgressDialog();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        CommonUtils.showProgressDialog(controller.getActivity(), controller.resources().getString(R.string.take_data), false);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Cancels every navigation the page requests, including link clicks.
        return true;
    }
}
