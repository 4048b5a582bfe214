/*
 * Fetches earthquake forecast JSON from the server in the background and, back on the main thread,
 * picks one entry to raise as an alert. doInBackground sends a POST when params holds fields,
 * otherwise a GET whose body is kept in response, and returns an HTTP-style status code.
 * onPostExecute reads that code together with response. In mode 1 it filters entries by
 * notification type, parseable delay time and magnitude, chooses the one nearest to now, and
 * passes its fields to an alert activity. The receiver supplies the Context and the RouteSettings
 * sent along as intentData.
 */
package com.raltetix.superposergotemba.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import com.app.http.HttpGetHelper;
import com.app.http.HttpPostHelper;
import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.KinkyujiJisinInfoActivity;
import com.raltetix.superposergotemba.command.KinkyujiJisinInfoDialogActivity;
import com.raltetix.superposergotemba.utils.WakeLockHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EarthquakeFetchTask extends AsyncTask {
	/**
	 * Body of a successful GET, read later by onPostExecute; it stays null for any other status.
	 */
	private String response;
	/**
	 * When it holds fields, doInBackground posts it as JSON instead of issuing a GET.
	 */
	private JSONObject params;
	private Object result;
	/**
	 * Chooses the onPostExecute branch: 0 starts another fetch after a success, 1 parses response
	 * and raises the alert.
	 */
	private int mode;

	final KinkyujiStartReceiver receiver;

	public EarthquakeFetchTask(KinkyujiStartReceiver receiver) {
		this.response = null;
		this.params = null;
		this.result = null;
		this.mode = 1;

		this.receiver = receiver;
	}

	@Override
	protected final Object doInBackground(Object[] requests) {
		// Status used by the POST path; a null POST result turns it into 424.
		int status = 200;
		// requests must be a String array: index 0 is the URL, index 1 a boolean flag as text.
		String[] columns = (String[]) requests;
		String url = columns[0];
		Boolean.valueOf(columns[1]).booleanValue();

		// A null or empty URL yields status 0, which onPostExecute treats as failure.
		if ((url == null) || (url.length() == 0)) {
			return new Integer(0);
		} else if ((params != null) && (params.length() > 0)) {
			result = HttpPostHelper.postJson(url, params);
			if (result == null) {
				status = 424;
			}
			return new Integer(status);
		} else {
			// The GET status is returned as is; the response text is read only on 200.
			int httpStatus = HttpGetHelper.fetchJson(url);
			if (httpStatus == 200) {
				response = HttpGetHelper.getResponseText();
			}

			return new Integer(httpStatus);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer statusCode = (Integer) result;
		super.onPostExecute(result);
		// Only on 200 does this build a fresh RouteSettings on the receiver and start a new task
		// for the same endpoint; the new task is constructed in mode 1.
		if (mode == 0) {

			if (statusCode.intValue() == 200) {
				//取得できたので再実行する
				//ちゃんとしたやり方ではないけど・・・
				receiver.client = new RouteSettings();
				receiver.client.setTitle(receiver.context.getString(R.string.server_base_url));
				receiver.client.setNote(receiver.context.getString(R.string.server_base_url));

				EarthquakeFetchTask task = new EarthquakeFetchTask(receiver);
				task.execute(new String[] {
						receiver.context.getString(R.string.server_base_url) + "/earthquake/info/22215&", "false"
				});
			}

		} else if (mode == 1) {
			// The alert path needs status 200 and a non-empty body; otherwise nothing is shown.
			if ((statusCode.intValue() == 200) &&
			        (response != null) &&
			        (response.length() > 0)) {

				// Stays empty unless an entry is chosen, so an empty map means no alert.
				HashMap<String, String> earthquake_info = new HashMap<>();
				try {

					JSONObject jObj = new JSONObject(response);

					// A missing "earthquake_info" array, or a missing field in any entry, throws
					// JSONException and drops the whole result.
					JSONArray earthquakeInfos = jObj.getJSONArray("earthquake_info");

					int length = earthquakeInfos.length();

					//現在時刻
					SimpleDateFormat sdfLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Formatting and reparsing makes nowDate hold whole seconds only, the same
					// precision as delay_time.
					String now = sdfLong.format(new Date());

					//M4.5以上の予測の中から表示する一件を選ぶ
					long minDiff = -1;
					int minIndex = -1;

					// Parallel arrays indexed by entry position, so the chosen entry's fields can
					// be read through minIndex after the loop.
					String[] notification_type_arr = new String[length];
					String[] here_intensity_scale_arr = new String[length];
					String[] postponement_time_arr = new String[length];
					String[] delay_time_arr = new String[length];
					String[] here_latitude_arr = new String[length];
					String[] here_longitude_arr = new String[length];
					String[] focal_depth_arr = new String[length];
					String[] magnitude_arr = new String[length];
					String[] epicenter_name_arr = new String[length];

					Date nowDate = KinkyujiStartReceiver.parseDate(now);
					for (int i = 0; i < length; i++) {


						JSONObject earthquakeInfo = earthquakeInfos.getJSONObject(i);

						notification_type_arr[i] = earthquakeInfo.getString("notification_type");
						here_intensity_scale_arr[i] = earthquakeInfo.getString("here_intensity_scale");
						postponement_time_arr[i] = earthquakeInfo.getString("postponement_time");
						delay_time_arr[i] = earthquakeInfo.getString("delay_time");
						here_latitude_arr[i] = earthquakeInfo.getString("here_latitude");
						here_longitude_arr[i] = earthquakeInfo.getString("here_longitude");
						focal_depth_arr[i] = earthquakeInfo.getString("focal_depth");
						magnitude_arr[i] = earthquakeInfo.getString("magnitude");
						epicenter_name_arr[i] = earthquakeInfo.getString("epicenter_name");

						// Entries with notification type "2" or "5" are never candidates, although
						// their fields are still read.
						if ((notification_type_arr[i].equals("2")) || (notification_type_arr[i].equals("5"))) {
							continue;
						}

						// delay_time must match yyyy-MM-dd HH:mm:ss; parseDate returns null
						// otherwise, and the entry is skipped.
						Date delayDate = KinkyujiStartReceiver.parseDate(delay_time_arr[i]);

						if (delayDate == null) {
							continue;
						}

						// An entry whose magnitude does not parse as a number is skipped.
						double magVal;
						try {
							magVal = Double.parseDouble(magnitude_arr[i]);
						} catch (NumberFormatException e) {
							continue;
						}

						//M4.5以上の場合のみ
						if (magVal < 4.5) {
							continue;
						}

						// A positive diff means the delay time lies in the future; for example,
						// delay 10:00:30 against now 10:00:00 gives 30000.
						long diff = delayDate.getTime() - nowDate.getTime();


						// The first candidate is taken, and a future entry replaces a held past
						// entry. A held past entry is replaced only by a nearer past entry. Once
						// a future entry is held, only a nearer future entry replaces it.
						if ((minIndex < 0) || ((minDiff < 0) && (diff >= 0))) {
							minDiff = diff;
							minIndex = i;
						} else {

							// Example: diffs -20000, 15000, 5000 in that order end with 5000;
							// diffs -20000 then -5000 end with -5000.
							if ((diff >= 0) && (minDiff > diff)) {
								minDiff = diff;
								minIndex = i;
							} else if ((diff < 0) && (minDiff < diff)) {
								minDiff = diff;
								minIndex = i;
							}
						}
					}

					// Shown if the chosen time is now or later, or at most 60*1000 = 60000 ms
					// ago. For example, -30000 is shown and -90000 is dropped.
					if ((minIndex >= 0) &&
					        ((minDiff < 0 && (minDiff >= 60*1000*-1)) ||
					         (minDiff >= 0))) {

						String notification_type = notification_type_arr[minIndex];
						String here_intensity_scale = here_intensity_scale_arr[minIndex];
						String postponement_time = postponement_time_arr[minIndex];
						String delay_time = delay_time_arr[minIndex];
						String here_latitude = here_latitude_arr[minIndex];
						String here_longitude = here_longitude_arr[minIndex];
						String focal_depth = focal_depth_arr[minIndex];
						String magnitude = magnitude_arr[minIndex];
						String epicenter_name = epicenter_name_arr[minIndex];

						earthquake_info.put("notification_type", notification_type);
						earthquake_info.put("here_intensity_scale", here_intensity_scale);
						earthquake_info.put("postponement_time", postponement_time);
						earthquake_info.put("delay_time", delay_time);
						earthquake_info.put("here_latitude", here_latitude);
						earthquake_info.put("here_longitude", here_longitude);
						earthquake_info.put("focal_depth", focal_depth);
						earthquake_info.put("magnitude", magnitude);
						earthquake_info.put("epicenter_name", epicenter_name);

					}

				} catch (JSONException e) {
					//解析に失敗した場合は表示しない
				}

				// The screen state decides how the alert is shown.
				if (earthquake_info.size() > 0) {

					PowerManager pm = (PowerManager) receiver.context.getSystemService(Context.POWER_SERVICE);
					boolean isScreenOn = pm.isScreenOn();

					Intent intent;

					// With the screen on, the activity is started directly; NEW_TASK is required
					// because the context is not an activity.
					if (isScreenOn) {
						intent = new Intent(receiver.context, KinkyujiJisinInfoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("earthquake_info", earthquake_info)
							.putExtra("intentData", receiver.client);
						receiver.context.startActivity(intent);

					} else {
						// With the screen off, a 10 s wake lock turns the screen on, and the
						// dialog activity is launched through a PendingIntent.
						WakeLockHelper.acquireWakeLock(receiver.context);

						intent = new Intent(receiver.context, KinkyujiJisinInfoDialogActivity.class);
						intent.putExtra("earthquake_info", earthquake_info)
							.putExtra("intentData", receiver.client);

						// Request code 0 with FLAG_ONE_SHOT means this PendingIntent can be sent
						// only once.
						PendingIntent pIntent = PendingIntent.getActivity(receiver.context, 0, intent,
							PendingIntent.FLAG_ONE_SHOT);
						try {
							pIntent.send();
						} catch (Exception e) {
							// A send failure is shown to the user as a long toast with the
							// exception text instead of being thrown.
							Toast.makeText(receiver.context, e.toString(), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
}
