/*
 * Uses JavaScript alerts from the map page as a channel: the alert text names a content number,
 * and a matching number opens that content's detail on MapViewSpotActivity.
 */
package com.raltetix.superposergotemba.command;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MapViewSpotWebChromeClient extends WebChromeClient
{
  final MapViewSpotActivity activity;

  private MapViewSpotWebChromeClient(MapViewSpotActivity activity)
  {
    this.activity = activity;
  }

  MapViewSpotWebChromeClient(MapViewSpotActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
  {
    // Cancelling the result and returning true below means the page never shows an alert box.
    result.cancel();
    int i = -1;
    // Linear search where the first equal entry wins; with no match i stays -1 and nothing opens.
    for (int j = 0; j < this.activity.contentNos.length; j++)
      if (message.equals(this.activity.contentNos[j]))
      {
        i = j;
        break;
      }
    if (i >= 0)
      this.activity.openContentDetail(this.activity.contentNos[i], this.activity.contentNames[i], this.activity.contentTypes[i], this.activity.latitudes[i], this.activity.longitudes[i]);
    return true;
  }
}
