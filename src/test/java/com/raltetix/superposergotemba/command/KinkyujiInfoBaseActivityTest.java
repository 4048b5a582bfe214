/*
 * Robolectric tests build the emergency screen from the intent the top screen's earthquake row
 * sends, then drive its sliding menu, view-flipper pages, map page, lists and push-service button
 * and check what it shows. Data comes from the server at the app's configured base URL, so each
 * check on loaded content first polls with TestSupport.waitFor. fromTop and openFromTop are public
 * so other tests can open the screen the same way, while text and row read views back as strings.
 * The service test shares one push registration id between two instances of the screen through the
 * app's shared preferences and checks the server's copy with a direct HTTP post.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The emergency screen in info mode, opened from the top screen's "earthquake info" menu row. */
@RunWith(RobolectricTestRunner.class)
public class KinkyujiInfoBaseActivityTest {

	/** The intent the top screen's earthquake row sends; the top screen is closed afterwards. */
	public static Intent fromTop() {
		// The intent is whatever DealsSelectActivityTest.fromTop builds for this menu row id, so
		// it carries the same settings extra as a real tap on the row.
		return DealsSelectActivityTest.fromTop(R.id.slidingmenu_kinkyuji_jishin_id);
	}

	public static KinkyujiInfoBaseActivity openFromTop() {
		return TestSupport.setup(Robolectric.buildActivity(KinkyujiInfoBaseActivity.class, fromTop()));
	}

	/**
	 * The cast assumes the view with this id is a TextView; any other view type fails the test
	 * with a ClassCastException.
	 */
	static String text(KinkyujiInfoBaseActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void menuSwitchesTheFourPages() {
		KinkyujiInfoBaseActivity a = openFromTop();
		ViewFlipper pages = a.findViewById(R.id.viewflipper_id);
		// Opening from the top row lands on flipper child 2; the test then reaches children 1, 3
		// and 0 and comes back to 2, so each of the four pages is shown once.
		assertEquals(2, pages.getDisplayedChild());
		assertEquals("緊急時情報", text(a, R.id.title_id));

		// Each menu row is reached only after the menu button is clicked, so every page change
		// here is a pair of clicks.
		a.findViewById(R.id.menulist_button_id).performClick();
		a.findViewById(R.id.slidingmenu_how_to_use_id).performClick();
		assertEquals(1, pages.getDisplayedChild());
		assertEquals("使い方", text(a, R.id.title_id));
		assertTrue(text(a, R.id.agreement_use_description_id).length() > 0);

		a.findViewById(R.id.menulist_button_id).performClick();
		a.findViewById(R.id.slidingmenu_shelter_id).performClick();
		assertEquals(3, pages.getDisplayedChild());
		assertEquals("避難所", text(a, R.id.title_id));

		a.findViewById(R.id.change_map_id).performClick();
		assertEquals(0, pages.getDisplayedChild());
		WebView map = a.findViewById(R.id.map_id);
		// The map page receives its markers as a javascript: URL, so the test polls the last
		// loaded URL until the marker call that starts with these codes appears.
		assertTrue(TestSupport.waitFor(() -> String.valueOf(shadowOf(map).getLastLoadedUrl()).startsWith("javascript:void(changeEpicenterMaker('2501,2401,2402,2301,_01,02,02,02,")));
		// Calling onJsAlert directly plays the page's script reporting a tap; "2501" is the first
		// code in the marker call above, so the dialog must describe that epicentre.
		shadowOf(map).getWebChromeClient().onJsAlert(map, "", "2501", new JsResult(r -> { })); // a tapped epicentre
		String detail = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(detail, detail.contains("伊豆半島東方沖\n") && detail.contains("5強\n"));

		a.findViewById(R.id.menulist_button_id).performClick();
		// The earthquake-info row opens the map page first; only the history button flips to the
		// list page and its title.
		a.findViewById(R.id.slidingmenu_jishin_info_id).performClick();
		assertEquals(0, pages.getDisplayedChild());
		a.findViewById(R.id.change_jisin_history_id).performClick();
		assertEquals(2, pages.getDisplayedChild());
		assertEquals("地震情報", text(a, R.id.title_id));
	}

	/** Row {@code i} as the list's adapter draws it: time, epicentre, intensity, kind. */
	static String row(ListView list, int i) {
		// Passing null as the convert view makes the adapter inflate a fresh row; the four texts
		// are joined with a trailing '|' each, so a row reads "time|place|intensity|kind|".
		View row = list.getAdapter().getView(i, null, list);
		StringBuilder out = new StringBuilder();
		for (int id : new int[] {R.id.custom2_textview1_id, R.id.custom2_textview2_id, R.id.custom2_textview3_id, R.id.custom2_textview4_id}) {
			out.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return out.toString();
	}

	@Test
	public void earthquakeListShowsTheServersEntries() {
		KinkyujiInfoBaseActivity a = openFromTop();
		ListView coming = a.findViewById(R.id.epicenter_info_list_id);
		ListView past = a.findViewById(R.id.earthquake_history_list_id);
		// The past list's adapter is taken as the sign that the server's reply has been handled,
		// so the coming list is checked at once after it.
		assertTrue(TestSupport.waitFor(() -> past.getAdapter() != null));
		// M 3.9 is left out; the warning still to arrive is listed apart from the past ones
		assertEquals(1, coming.getAdapter().getCount());
		assertEquals(3, past.getAdapter().getCount());
		// The time is matched as two digits, slash, two digits, space, then hours and minutes, so
		// the test does not depend on the clock.
		assertTrue(row(coming, 0).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d\\|伊豆半島東方沖\\|5強\\|予報\\|"));
		assertTrue(row(past, 1).endsWith("|神奈川県西部|5弱|" + a.getString(R.string.notification_type2_name) + "|"));
	}

	@Test
	public void earthquakeListKeepsRowsWithoutReplyAndEmptiesOnEmptyList() {
		KinkyujiInfoBaseActivity a = openFromTop();
		ListView past = a.findViewById(R.id.earthquake_history_list_id);
		assertTrue(TestSupport.waitFor(() -> past.getAdapter() != null));
		ListAdapter shown = past.getAdapter();
		// A status of -1 with a null body plays a failed request; the list must keep the very same
		// adapter object.
		a.onEvent(-1, 0, null); // no answer from the server
		assertEquals(shown, past.getAdapter());
		// An empty earthquake_info array with status 200 clears the list to a null adapter rather
		// than an empty one.
		a.onEvent(200, 0, "{\"earthquake_info\":[]}");
		assertEquals(null, past.getAdapter());
	}

	/** Whether the server holds this push user's active flag as {@code flag}. */
	static boolean serverHolds(Context context, String id, String flag) {
		try {
			// The check posts the package name and the registration id as JSON to the server's
			// push-user detail path.
			HttpURLConnection c = (HttpURLConnection) new URL(context.getString(R.string.server_base_url) + "/push/user/detail").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(new JSONObject().put("userProjectKey", context.getPackageName()).put("identificationId", id).toString().getBytes("UTF-8"));
			}
			// The "\\A" delimiter makes next() return the whole response body as one token.
			String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			// Only the first user entry is compared, and as a string; a missing array or any
			// network error ends in the catch, so waitFor keeps polling.
			return new JSONObject(body).getJSONArray("user").getJSONObject(0).getString("active_flg").equals(flag);
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void serviceButtonTurnsPushAlertsOnAndOff() {
		Intent intent = fromTop();
		Parcel parcel = Parcel.obtain(); // a second delivery of the same intent: its own copy of the settings
		intent.writeToParcel(parcel, 0);
		// The data position must go back to 0 after writing, or createFromParcel would start
		// reading at the end of the parcel.
		parcel.setDataPosition(0);
		Intent second = Intent.CREATOR.createFromParcel(parcel);
		KinkyujiInfoBaseActivity a = TestSupport.setup(Robolectric.buildActivity(KinkyujiInfoBaseActivity.class, intent));
		String[] id = new String[1];
		// The one-slot array lets the lambda hand the registration id out; an empty string means
		// registration has not finished yet.
		assertTrue(TestSupport.waitFor(() -> !(id[0] = a.getSharedPreferences("preferences_kinkyuji_push_key", 0).getString("gcmRegisterId", "")).isEmpty()));
		a.findViewById(R.id.service_start_stop_button_id).performClick();
		assertEquals("通知を受け取る：ON", text(a, R.id.service_start_stop_button_id));
		// The button text changes at once on the click, but the server's flag is checked by
		// polling because the update is sent asynchronously.
		assertTrue(TestSupport.waitFor(() -> serverHolds(a, id[0], "true")));

		// opened again, it reads the flag back from the server
		KinkyujiInfoBaseActivity again = TestSupport.setup(Robolectric.buildActivity(KinkyujiInfoBaseActivity.class, second));
		assertTrue(TestSupport.waitFor(() -> text(again, R.id.service_start_stop_button_id).equals("通知を受け取る：ON")));
		again.findViewById(R.id.service_start_stop_button_id).performClick();
		assertEquals("通知を受け取る：OFF", text(again, R.id.service_start_stop_button_id));
		assertTrue(TestSupport.waitFor(() -> serverHolds(a, id[0], "false")));
	}

	@Test
	public void gpsOffOpensTheSettingsAndTheScreenWaitsForThem() {
		Intent intent = fromTop();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is turned off before setup so the screen's start-up check sees it off.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<KinkyujiInfoBaseActivity> c = Robolectric.buildActivity(KinkyujiInfoBaseActivity.class, intent);
		TestSupport.setup(c);
		assertEquals(c.get().getString(R.string.error_gps), ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult gps = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gps.intent.getAction());
		assertEquals(222, gps.requestCode);
		// While the settings screen is open the activity is paused and stopped, and the earthquake
		// list must still have no adapter.
		c.pause().stop();
		ListView past = c.get().findViewById(R.id.earthquake_history_list_id);
		assertEquals(null, past.getAdapter());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The result comes back as cancelled, and the screen still loads its list on restart and
		// does not finish once GPS is on.
		shadowOf(c.get()).receiveResult(gps.intent, Activity.RESULT_CANCELED, null);
		c.restart().resume();
		assertTrue(TestSupport.waitFor(() -> past.getAdapter() != null));
		assertFalse(c.get().isFinishing());
	}
}
