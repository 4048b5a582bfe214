/*
 * Handles every link tapped in the contents detail page natively instead of loading it in the
 * WebView. Content links show a progress dialog and pass the extracted id to the activity's
 * requestContentsDetail, and .mp3 links play through the activity's session. http links open
 * externally, tel links dial, and coupon links ask before saving a capture.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class ContentsWebViewClient extends WebViewClient {

	private ContentsWebViewClient(ContentsDetailActivity parent) {
		this.parent = parent;
	}

	// Package-visible entry point to the private constructor
	ContentsWebViewClient(ContentsDetailActivity parent, byte marker) {
		this(parent);
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Checked first, so any URL containing "contents_id", even one starting with http, is
		// treated as a content link.
		if(url.contains("contents_id")) {
			CommonUtils.showProgressDialog(parent, parent.getResources().getString(R.string.take_data), false);
			int contentsStartIndex = url.indexOf("contents_id");			
			// Takes the ten characters after "contents_id" and one separator:
			// "x?contents_id=ABCDEFGHIJ" has its match at 2 and yields "ABCDEFGHIJ". At least
			// eleven characters must follow the key, or substring throws.
			String encodedContentsID = url.substring(contentsStartIndex + 11 + 1, contentsStartIndex + 11 + 11);
			parent.requestContentsDetail(encodedContentsID);
		} else if(url.endsWith(".mp3")) {
			// Audio is requested only when the session exists and its canPlay() check passes.
			if(parent.session != null && parent.session.canPlay()) {
				CommonUtils.showToast(parent.getApplicationContext(), parent.getResources().getString(R.string.take_data), Toast.LENGTH_LONG);
				new ContentsPlayVoiceTask(this, url).execute();		
			} else {
				CommonUtils.showToast(parent.getApplicationContext(), parent.getResources().getString(R.string.alert_plyaing_guide_voice), Toast.LENGTH_LONG);
			}
		// URL LINK
		} else if(url.startsWith("http")) {
			parent.startActivity(
				new Intent(Intent.ACTION_VIEW, Uri.parse(url))
			);
		// CALL
		} else if(url.startsWith("tel:")) {
			CommonUtils.dial(parent, url);
		} else if(url.startsWith("coupon:")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
				parent
			);
			builder.setMessage(
				parent.getResources().getString(R.string.coupon_beginning_dialog_message)
			);
			builder.setCancelable(
				false
			);
			builder.setPositiveButton(
				parent.getResources().getString(R.string.guide_beginning_dialog_ok),
				new ContentsSaveBitmapListener(this)
			);
			builder.setNegativeButton(
				parent.getResources().getString(R.string.guide_beginning_dialog_no),
				new ContentsWebViewCancelListener(this)
			);
			builder.show();					
		}
		// True is returned for every URL, including unmatched schemes, so the WebView never loads
		// a tapped link itself.
		return true;	
	}

	final ContentsDetailActivity parent;
	
}
