/*
 * Takes every link tapped in the category detail page and handles it natively instead of loading
 * it in the WebView. Content links start a detail fetch through HttpGetTask with the activity
 * passed in, and .mp3 links play audio. http links open externally, tel links dial, coupon links
 * ask before saving a capture, and go links open ContentsRouteDetailActivity. The byte marker only
 * selects the package-visible constructor.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.app.http.HttpGetTask;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.util.Locale;

final class CategoryWebViewClient extends WebViewClient {

	private CategoryWebViewClient(CategoryRouteSelectDetailActivity parent) {
		this.parent = parent;
	}

	// Package-visible entry point to the private constructor
	CategoryWebViewClient(CategoryRouteSelectDetailActivity parent, byte marker) {
		this(parent);
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Checked first, so an http, tel or other URL that contains "contents_id" is handled as a
		// content link.
		if(url.contains("contents_id")) {
			CommonUtils.showProgressDialog(parent, parent.getResources().getString(R.string.take_data), false);
			parent.isLoading = true;
			int contentStartIndex = url.indexOf("contents_id");
			// Skips the key and one separator, then takes ten characters: for
			// "a?contents_id=0123456789" the match is at 2, and substring(14, 24) gives
			// "0123456789". Fewer than eleven characters after the key make substring throw.
			String encodedContentsID = url.substring(contentStartIndex + 11 + 1, contentStartIndex + 11 + 11);
			StringBuilder uriString = new StringBuilder(parent.routeData.getTitle());
			uriString.append("/shop/contents/deals/search/detail/").append(parent.routeData.getCityCode()).append("/").append(encodedContentsID).append("&")
					 .append(Locale.getDefault()).append("&");
			if(parent.routeData.isAdmin()) {
				uriString.append("&").append("omote_admin_mtn");
			}				
			// The request gets the activity and 1 as arguments, along with the URL and the
			// isLoaded flag as "true" or "false".
			new HttpGetTask(parent, 1).execute(new String[]{
					uriString.toString(), String.valueOf(parent.routeData.isLoaded())
			});
		} else if(url.endsWith(".mp3")) {
			// Audio is requested only when the sound helper exists and its canPlay() check passes;
			// otherwise only a toast is shown.
			if(parent.soundHelper != null && parent.soundHelper.canPlay()) {
				CommonUtils.showToast(parent.getApplicationContext(), parent.getResources().getString(R.string.take_data), Toast.LENGTH_LONG);
				new CategoryPlayVoiceTask(this, url).execute();
			} else {
				CommonUtils.showToast(parent.getApplicationContext(), parent.getResources().getString(R.string.alert_plyaing_guide_voice), Toast.LENGTH_LONG);
			}
		// URL LINK
		} else if(url.startsWith("http")) {
			parent.startActivity(
				new Intent(Intent.ACTION_VIEW, Uri.parse(url))
			);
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
				new CategorySaveBitmapListener(this)

			);
			builder.setNegativeButton(
				parent.getResources().getString(R.string.guide_beginning_dialog_no),
				new CategoryCancelListener(this)
			);
			builder.show();			
		} else if(url.startsWith("go:")) {
			// When the screen was reached from deals selection, that origin is stored under the
			// key DealsSelectActivity in the private "preferences_my_info_key" store before the
			// memo text is overwritten.
			if(parent.routeData.getMemoText().equals("deals_select")) {
				SharedPreferences preferences = parent.getSharedPreferences("preferences_my_info_key", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("DealsSelectActivity", "deals_select");
				editor.commit();
			}
			parent.routeData.setMemoText("category_route_select_detail");
			parent.startActivity(new Intent(parent, ContentsRouteDetailActivity.class)
					.putExtra("intentData", parent.routeData)
			);
			parent.runBackgroundTask();
		}
		// Returning true for every URL, including ones no branch matches, means the WebView itself
		// never navigates.
		return true;
	}

	final CategoryRouteSelectDetailActivity parent;
	
}
