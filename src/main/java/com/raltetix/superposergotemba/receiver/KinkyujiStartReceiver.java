/*
 * Receives broadcast messages and, for any message type other than send_error or deleted_messages,
 * starts an EarthquakeFetchTask against the server's earthquake info endpoint. It stores the
 * Context and a RouteSettings built from the server base URL in package fields that the task reads
 * when raising the alert. parseDate is shared with the task for yyyy-MM-dd HH:mm:ss timestamps.
 */
package com.raltetix.superposergotemba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KinkyujiStartReceiver extends BroadcastReceiver implements Codes {

	private String tag = KinkyujiStartReceiver.class.getSimpleName();

	/**
	 * Read by EarthquakeFetchTask and sent as intentData; it is replaced on each fetch.
	 */
	RouteSettings client = null;
	/**
	 * Set at the start of each onReceive so the task can reach resources and start activities.
	 */
	Context context;

	/**
	 * Returns null when the text does not match the pattern, and callers treat null as a skip; a
	 * new formatter per call shares no state between callers.
	 */
	static Date parseDate(String dateStr) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date result = null;

		try {
			//DateUtilsを使った方がよい
			result = fmt.parse(dateStr);
		} catch (ParseException e) {

		}

		return result;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		String messageType = null;
		com.google.android.gms.b.a.a(context);

		// Any other action leaves messageType null, which still falls through to the fetch branch.
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			messageType = null;
		} else {
			messageType = intent.getStringExtra("message_type");
			if (null == messageType) {
				// A RECEIVE intent without message_type counts as a normal message.
				messageType = "gcm";
			}
		}

		// Error and deletion messages only build unused strings, and no fetch happens for them.
		if ("send_error".equals(messageType)) {
			@SuppressWarnings("unused")
			String tmp = "Send error: " + intent.getExtras().toString();
		} else if ("deleted_messages".equals(messageType)) {
			@SuppressWarnings("unused")
			String tmp = "Deleted messages on server: :" + intent.getExtras().toString();
		} else {
			//このアプリでは通常のTypeしかつかわない
			client = new RouteSettings();
			client.setTitle(context.getString(R.string.server_base_url));
			client.setNote(context.getString(R.string.server_base_url));

			EarthquakeFetchTask task = new EarthquakeFetchTask(this);
			task.execute(new String[] {
					context.getString(R.string.server_base_url) + "/earthquake/info/22215&", "false"
			});
		}
	}

}
