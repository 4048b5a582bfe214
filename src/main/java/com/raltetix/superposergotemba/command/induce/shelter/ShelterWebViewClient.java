/*
 * Controls page loading in the shelter WebView. After each page finishes it sets the map zoom from
 * the store's distance, and it stops the WebView from following any link or redirect itself.
 */
package com.raltetix.superposergotemba.command.induce.shelter;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shelterアクティビティカスタムwebview
 */
public final class ShelterWebViewClient extends WebViewClient {
    final BaseMapCommand command;
    
    public ShelterWebViewClient(final BaseMapCommand command) {
        super();
        this.command = command;
    }
    
    /**
     * Empty; the superclass handler is not called.
     */
    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
   
    }
    
    @Override
    public final void onPageFinished(final WebView view, final String url) {
        // A distance of 9 or more gives zoom 19, otherwise 17.
        if (this.command.store.getDistance() >= 9d) {
            this.command.webView.loadUrl("javascript:void(setZoom(19));");
        } else {
            this.command.webView.loadUrl("javascript:void(setZoom(17));");
        }
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        return true; // 必ずtrueを戻す
    }
}
