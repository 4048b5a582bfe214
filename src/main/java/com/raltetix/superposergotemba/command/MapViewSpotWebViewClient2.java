/*
 * Routes link clicks in the spot detail web view by URL form. A content id fetches deal details
 * over HTTP, and an ".mp3" link plays audio through VoicePlayTask. Web links open externally,
 * "tel:" links dial, and "coupon:" links show a confirmation dialog whose buttons are
 * SaveBitmapClickListener and CancelDialogClickListener. "go:" opens the route detail page. The
 * checks run in order, so an http URL ending in ".mp3" is played, not opened.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.app.http.HttpGetTask;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.util.Locale;

final class MapViewSpotWebViewClient2 extends WebViewClient
{
	final MapViewSpotDetailActivity activity;

	private MapViewSpotWebViewClient2(MapViewSpotDetailActivity activity0)
	{
		activity = activity0;
	}

	MapViewSpotWebViewClient2(MapViewSpotDetailActivity activity0, byte unused)
	{
		this(activity0);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url)
	{
		// Shows the progress dialog and sets activity.loading before the request starts.
		if (url.contains("contents_id"))
		{
			CommonUtils.showProgressDialog(activity, activity.getResources().getString(R.string.take_data), false);
			activity.loading = true;

			// the 10-character id follows "contents_id" and one separator character
			int argIndex = url.indexOf("contents_id") + 11;
			// Example: for "x?contents_id=ABCDEFGHIJ", indexOf gives 2 and argIndex is 13 (the
			// '='), so substring(14, 24) yields "ABCDEFGHIJ". Fewer than 10 characters after the
			// separator makes substring throw.
			String arg = url.substring(argIndex + 1, argIndex + 11);
			activity.shareData.setViaName(arg);

			StringBuilder sb = new StringBuilder();
			// The request URL is title + detail path + city code + "/" + id + "&" + default locale
			// + "&"; for admins "&omote_admin_mtn" is added after it.
			sb.append(activity.shareData.getTitle()).append("/shop/contents/deals/search/detail/").append(activity.shareData.getCityCode()).append("/").append(arg).append("&").append(Locale.getDefault()).append("&");

			if (activity.shareData.isAdmin())
			{
				sb.append("&omote_admin_mtn");
			}

			// The loaded flag is passed as the string "true" or "false" alongside the URL.
			HttpGetTask task = new HttpGetTask(activity, 1);
			task.execute(new String[]{sb.toString(), String.valueOf(activity.shareData.isLoaded())});
		}
		else if (url.endsWith(".mp3"))
		{
			// Playback starts only when a loader exists and canPlay() is true; otherwise the
			// voice-busy message is shown instead.
			if (activity.loader != null && activity.loader.canPlay())
			{
				Context context = activity.getApplicationContext();

				String msg = activity.getResources().getString(R.string.take_data);
				CommonUtils.showToast(context, msg, Toast.LENGTH_LONG);
				// The take_data toast is shown before VoicePlayTask plays the URL on a background
				// thread.
				VoicePlayTask task = new VoicePlayTask(this, url);
				task.execute(new Void[0]);
			}
			else
			{
				Context context = activity.getApplicationContext();

				String msg = activity.getResources().getString(R.string.alert_plyaing_guide_voice);
				CommonUtils.showToast(context, msg, Toast.LENGTH_LONG);
			}
		}
		else if (url.startsWith("http"))
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		else if(url.startsWith("tel:"))
		{
			CommonUtils.dial(activity, url);
		}
		else if (url.startsWith("coupon:"))
	    {
	      // The dialog can't be cancelled by back or outside touch, so one of the two buttons must
	      // be chosen.
	      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	      builder.setMessage(activity.getResources().getString(R.string.coupon_beginning_dialog_message));
	      builder.setCancelable(false);
	      builder.setPositiveButton(activity.getResources().getString(R.string.guide_beginning_dialog_ok), new SaveBitmapClickListener(this));
	      builder.setNegativeButton(activity.getResources().getString(R.string.guide_beginning_dialog_no), new CancelDialogClickListener(this));
	      builder.show();
	    }
		else if (url.startsWith("go:"))
		{
			// The memo text marks the spot detail screen as the origin before shareData is passed
			// to the route detail page.
			activity.shareData.setMemoText("map_view_spot_detail");
			activity.startActivity((new Intent(activity, ContentsRouteDetailActivity.class)).putExtra("intentData", activity.shareData));
			activity.startWorker();
		}

		// true is returned for every URL, matched or not, so the web view never loads a link
		// itself.
		return true;
	}
}
