/*
 * Intercepts each link a deals WebView tries to open and routes it by its form. Links containing
 * contents_id request a content detail, .mp3 links start voice playback, and http links go to
 * command.openUri. tel: links dial, and coupon: links ask whether to save the coupon. The method
 * returns true in every case, so the WebView never loads these URLs itself, and links matching
 * none of the forms are dropped.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldeza.player.VoicePlayTask;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class DealsWebViewClient extends WebViewClient {
	final ContentsDetailCommand command;

	DealsWebViewClient(ContentsDetailCommand command) {
		this.command = command;
	}

	DealsWebViewClient(ContentsDetailCommand command, byte flag) {
		this(command);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String fileName){
		// This check comes first, so a link containing contents_id lands here even if it also ends
		// in .mp3 or starts with http.
		if (fileName.contains("contents_id")){
			int pos = fileName.indexOf("contents_id");
			pos += "contents_id".length();
			pos++;
			// Takes the 10 characters after "contents_id" plus one separator character. For
			// example, "...?contents_id=0123456789&x" gives "0123456789". If fewer than 10
			// characters remain, substring throws.
			String contentId = fileName.substring(pos, pos + 10);
			command.requestContentsDetail(contentId);
		} else	if(fileName.endsWith(".mp3")){
			// Playback starts only when the overlay reports it can play. Otherwise a different
			// toast is shown and nothing plays.
			if (command.host.getOverlay().canPlay()){
				CommonUtils.showToast(command.getActivity(), command.resources().getString(R.string.take_data), 1);
				new VoicePlayTask(command.getActivity(),command.host.getOverlay() ).execute(new String[]{fileName, command.store.isLoaded()+""});
			} else{
				CommonUtils.showToast(command.getActivity(), command.resources().getString(R.string.alert_plyaing_guide_voice), 1);
			}
		} else if (fileName.startsWith("http")){
			command.openUri(Uri.parse(fileName));
		} else if (fileName.startsWith("tel:")){						
			CommonUtils.dial(command.getActivity(), fileName);
		} else if (fileName.startsWith("coupon:")){
			AlertDialog.Builder Buyadb = new AlertDialog.Builder(command.getActivity());
			Buyadb.setMessage(command.resources().getString(R.string.coupon_beginning_dialog_message));
			// The dialog is not cancelable, so it closes only through its two buttons.
			Buyadb.setCancelable(false);
			Buyadb.setPositiveButton(command.resources().getString(R.string.guide_beginning_dialog_ok), new CouponSaveListener(this));
			Buyadb.setNegativeButton(command.resources().getString(R.string.guide_beginning_dialog_no),new CouponCancelListener(this));
			Buyadb.show();			
		}
		return true;
	}
}
