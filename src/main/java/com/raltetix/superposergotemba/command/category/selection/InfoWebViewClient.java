/*
 * Handles every link tapped in the info WebView. A non-empty URL is handed to the system as an
 * ACTION_VIEW intent. Returning true keeps the WebView from loading any URL itself, empty ones
 * included.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InfoWebViewClient extends WebViewClient {
    final RaltetixInfoCommand owner;

    InfoWebViewClient(final RaltetixInfoCommand owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (url.length() > 0) {
            this.owner.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        return true;
    }
}
