/*
 * Sends link navigation in the area info WebView out to the system as view intents instead of
 * loading those pages inside the WebView.
 */
package com.raltetix.superposergotemba.command;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AreaInfoWebViewClient extends WebViewClient
{
  final AreaInfoActivity activity;

  AreaInfoWebViewClient(AreaInfoActivity activity)
  {
    this.activity = activity;
  }

  AreaInfoWebViewClient(AreaInfoActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // An empty URL starts nothing, and returning true below keeps the WebView from loading any URL
    // itself.
    if (url.length() > 0)
      this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    return true;
  }
}
