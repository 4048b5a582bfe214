/*
 * Handles alert() calls from the map page's JavaScript by turning each message into an action on
 * the owning map command. When the store reports navi type 1, the message is a content key.
 * Online, that key starts a content load; offline, it shows the content name with a no-network
 * note. For any other navi type, the message is an earthquake id, and the matching entries of the
 * command's parallel arrays fill an info dialog.
 */
package com.raltetix.superposergotemba.command.induce;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.raltetix.superposergotemba.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Map&InduceアクティビティWebChromeClient
 */
public final class MapInduceChromeClient extends WebChromeClient {
	final KinkyujiMapCommand command;
	
	public MapInduceChromeClient(final KinkyujiMapCommand command) {
		this.command = command;
	}

	@Override
	public final boolean onJsAlert(
		final WebView view, final String url, final String message, final JsResult result) {
		
		// Cancelling the JsResult closes the page's alert at once, and returning true tells the
		// WebView the alert was handled, so no default dialog appears.
		result.cancel();
		
		if (command.store.getNaviType() == 1) {
			if (command.isNetworkConnected()) {
				// ネットワーク接続済み
				command.showProgress();
				command.requestLoadContent(message);
			} else {
				// ネットワーク未接続
				String value = (String)command.store.getExtras().get(message);
				// An absent or empty entry shows nothing. Otherwise the value is split on "/" and
				// needs at least two fields.
				if (value != null && value.length() > 0) {
					String[] item = value.split("/");
					StringBuilder sb = new StringBuilder();
					sb.append("[" + command.resources().getString(
						R.string.shelter_info_contents_name) + "]").append("\n");
					sb.append(item[1]).append("\n"); // コンテンツ名
					sb.append(command.resources().getString(
						R.string.induce_contents_info_unconnected_network)).append("\n");
					command.showMessageDialog(sb.toString());
				}
			}
		} else {
			// Any exception raised during lookup, parsing or formatting ends the handler without a
			// dialog.
			try {
				int seq = -1;
				// Without a break, the last matching index wins.
				for (int i = 0; i < command.earthquakeIds.length; i++) {
					if (command.earthquakeIds[i].equals(message)) seq = i;
				}
				Date info = null;
				try {
					info = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").parse(command.delayTimes[seq]);
				} catch (ParseException e) {;}
				// The stored "yyyy-MM-dd HH:mm:ss" time is shown in the shorter month/day
				// hour:minute form.
				String delayTime = new SimpleDateFormat("MM/dd HH:mm").format(info);
				if (seq >= 0) {
					StringBuilder sb = new StringBuilder();
					sb.append("[" + command.resources().getString(
						R.string.jisin_info_title_delaytime_name) + "]").append("\n");
					sb.append(delayTime).append("\n");
					sb.append("[" + command.resources().getString(
						R.string.jisin_info_title_epicentername_name) + "]").append("\n");
					sb.append(command.epicenterNames[seq]).append("\n");
					sb.append("[" + command.resources().getString(
						R.string.jisin_info_title_magnitude_name) + "]").append("\n");
					sb.append(command.getSeismicIntensity(command.intensityScales[seq])).append("\n");
					sb.append("[" + command.resources().getString(
						R.string.jisin_info_title_notificationtype_name) + "]").append("\n");
					sb.append(command.getNotificationTypeName(
						Integer.parseInt(command.notificationTypes[seq]))).append("\n");
					command.showMessageDialog(sb.toString());
				}
			} catch (Exception e) {
			}
		}
		return true;
	}
}
