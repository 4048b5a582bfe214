/*
 * Routes taps inside the contents WebView by URL pattern, reading the shared routeData and loader
 * of ContentsRouteSelectDetailActivity. Content links show a progress dialog and start an
 * HttpGetTask detail request. Links ending in .mp3 start a VoicePlaybackTask. Links starting with
 * http open an external viewer and tel: links dial. Links starting with coupon: open a confirm
 * dialog whose buttons are CouponSaveDialogListener and DialogCancelListener. Links starting with
 * go: open ContentsRouteDetailActivity and run the activity's background task.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.http.HttpGetTask;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.util.Locale;

final class ContentsWebViewClient2 extends WebViewClient {
    final ContentsRouteSelectDetailActivity activity;

    ContentsWebViewClient2(ContentsRouteSelectDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.contains("contents_id")) {
			CommonUtils.showProgressDialog(activity, activity.getResources()
					.getString(R.string.take_data), false);
			activity.isLoading = true;
			// skip the key and the separator that follows it
			int urlStart = url.indexOf("contents_id")
					+ ("contents_id".length() + 1);
			// Takes exactly 10 characters after the key and its separator, so
			// "...contents_id=0123456789&x" gives "0123456789"; if fewer than 10 characters
			// follow, substring throws.
			String tmpContsNo = url.substring(urlStart, urlStart + 10);
			String userActionUrl = activity.routeData.getTitle()
					+ "/shop/contents/deals/search/detail/"
					+ activity.routeData.getCityCode() + "/" + tmpContsNo
					+ "&" + Locale.getDefault() + "&";
			// The admin suffix goes after the trailing "&", so admin URLs end in
			// "&&omote_admin_mtn".
			if (activity.routeData.isAdmin()) {
				userActionUrl = userActionUrl + "&omote_admin_mtn";
			}
			// The isLoaded flag travels as the text "true" or "false" next to the URL.
			new HttpGetTask(activity, 1).execute(userActionUrl,
					String.valueOf(activity.routeData.isLoaded()));
		} else if (url.endsWith(".mp3")) {
			// Playback starts only when a loader exists and canPlay() reports true; otherwise the
			// guide-voice alert toast is shown and nothing plays.
			if (activity.loader != null && activity.loader.canPlay()) {
				CommonUtils.showToast(activity.getApplicationContext(),
						activity.getResources()
								.getString(R.string.take_data), 1);
				new VoicePlaybackTask(this, url).execute();
			} else {
				CommonUtils.showToast(activity.getApplicationContext(),
						activity.getResources().getString(
								R.string.alert_plyaing_guide_voice), 1);
			}
		} else {
			if (url.startsWith("http")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			} else if (url.startsWith("tel:")) {
				CommonUtils.dial(activity, url);
			} else if (url.startsWith("coupon:")) {
				AlertDialog.Builder couponDialog = new AlertDialog.Builder(
						activity);
				couponDialog.setMessage(activity.getResources().getString(
						R.string.coupon_beginning_dialog_message));
				couponDialog.setCancelable(false);
				couponDialog.setPositiveButton(activity.getResources().getString(
						R.string.guide_beginning_dialog_ok),
						new CouponSaveDialogListener(this));
				couponDialog.setNegativeButton(activity.getResources().getString(
						R.string.guide_beginning_dialog_no),
						new DialogCancelListener(this));
				couponDialog.show();
			} else if (url.startsWith("go:")) {
				activity.routeData.setMemoText("contents_route_select_detail");
				Intent intent = new Intent(activity,
						ContentsRouteDetailActivity.class).putExtra(
						"intentData", activity.routeData);
				activity.startActivity(intent);
				activity.runBackgroundTask();
			}
		}
		// Returning true for every URL, including ones that match no branch, keeps the WebView
		// from loading the tapped link itself.
		return true;
	}
}
