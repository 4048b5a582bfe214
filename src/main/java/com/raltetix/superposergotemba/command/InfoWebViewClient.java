/*
 * Web view client for the info screen that hands every non-empty link to an ACTION_VIEW intent
 * instead of loading it inside the web view.
 */
package com.raltetix.superposergotemba.command;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InfoWebViewClient extends WebViewClient
{
	final RaltetixInfoActivity activity;

	InfoWebViewClient(RaltetixInfoActivity onRaltetixInfoActivity)
	{
		this.activity = onRaltetixInfoActivity;
	}

	InfoWebViewClient(RaltetixInfoActivity onRaltetixInfoActivity, byte unused)
	{
		this(onRaltetixInfoActivity);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url)
	{
		if (url.length() > 0)
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		
		// Returning true stops the web view from loading any URL itself, so an empty URL is simply
		// dropped.
		return true;
	}
}
