/*
 * Starts the map screen's work once its page has loaded and keeps the WebView from navigating
 * anywhere.
 */
package com.raltetix.superposergotemba.command;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.model.RouteSettings;
import com.app.util.DisplayInfo;

final class MapViewSpotWebViewClient extends WebViewClient
{
  final MapViewSpotActivity activity;

  private MapViewSpotWebViewClient(MapViewSpotActivity activity)
  {
    this.activity = activity;
  }

  MapViewSpotWebViewClient(MapViewSpotActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    // Setting this flag lets MapViewSpotTimerTask begin updating the location icon.
    this.activity.centeredOnLocation = true;
    RouteSettings routeSettings = this.activity.routeData;
    DisplayInfo displayInfo = this.activity.deviceInfo;
    // Zoom 10 is stored in routeData first and then read back into the script call, which becomes
    // "javascript:void(setZoom(10));".
    routeSettings.setMapZoomLevel(10);
    this.activity.mapView.loadUrl("javascript:void(setZoom(" + this.activity.routeData.getMapZoomLevel() + "));");
    // The contents search and icon updates start here, after the page has finished loading.
    this.activity.startContentsSearch();
    this.activity.startIconUpdate();
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Returning true for every URL means links inside the map page never load.
    return true;
  }
}
