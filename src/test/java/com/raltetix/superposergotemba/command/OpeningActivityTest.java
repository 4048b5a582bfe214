/*
 * Drives OpeningActivity under Robolectric to check its start-up checks and the session data it
 * hands on. Each test builds the activity with Robolectric.buildActivity and brings it up through
 * TestSupport.setup. It then reads toasts, started intents and shared preferences from
 * Robolectric's shadows. The GPS and network tests answer the settings screen through
 * cancelSettings, which replays pause, result and resume in that order. They then expect either
 * the home intent checked by assertAppEnded or a single TopActivity intent. The push test talks to
 * the server over HTTP through post, user and activeFlag, using the base address the activity
 * keeps in appData.getNote().
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

/** The launcher: session settings, the GPS, network and screen checks, and the push registration. */
@RunWith(RobolectricTestRunner.class)
public class OpeningActivityTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void gps(boolean on) {
		// The LocationManager shadow reports the GPS provider as on or off. The tests call this
		// before setup, or before the settings result comes back, so the activity reads the state
		// the test wants.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** Returns from the settings screen as a user does (pause, result, resume). */
	private static void cancelSettings(ActivityController<OpeningActivity> c, IntentForResult asked) {
		// Clears the queue of started intents so the next one read after the result is the one the
		// result caused, not one queued during setup.
		shadowOf(c.get()).clearNextStartedActivities();
		// The activity is paused before the result and resumed after it, the order in which
		// Android delivers a result to an activity coming back to the front.
		c.pause();
		shadowOf(c.get()).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		c.resume();
	}

	private static void assertAppEnded(OpeningActivity opening) {
		assertTrue(opening.isFinishing());
		// Ending the app shows as two things: the activity is finishing, and it has started an
		// intent carrying the home category.
		assertTrue(shadowOf(opening).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void gpsOffAsksForLocationSettingsAndCancelWithGpsOffEndsApp() {
		TestSupport.startServer();
		gps(false);
		ActivityController<OpeningActivity> c = Robolectric.buildActivity(OpeningActivity.class);
		OpeningActivity opening = TestSupport.setup(c);
		assertEquals(app().getString(R.string.error_gps), ShadowToast.getTextOfLatestToast());
		IntentForResult asked = shadowOf(opening).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
		// 222 is the request code expected for the settings screen; cancelSettings sends the
		// result back with the same intent.
		assertEquals(222, asked.requestCode);

		cancelSettings(c, asked);
		assertAppEnded(opening);
		// Nothing is started after the home intent, so the app does not go on to the top screen.
		assertNull(shadowOf(opening).getNextStartedActivity());
	}

	@Test
	public void gpsTurnedOnInSettingsOpensTopOnce() {
		TestSupport.startServer();
		gps(false);
		ActivityController<OpeningActivity> c = Robolectric.buildActivity(OpeningActivity.class);
		OpeningActivity opening = TestSupport.setup(c);
		IntentForResult asked = shadowOf(opening).getNextStartedActivityForResult();
		gps(true);
		cancelSettings(c, asked);
		// With GPS now on, the same cancelled result leads to TopActivity, and the null check
		// after it proves it is started once.
		assertEquals(TopActivity.class.getName(), shadowOf(opening).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(opening).getNextStartedActivity());
	}

	@Test
	public void noNetworkAsksForSettingsAndCancelWithoutNetworkEndsApp() {
		TestSupport.startServer();
		// A null active network is how the ConnectivityManager shadow reports no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<OpeningActivity> c = Robolectric.buildActivity(OpeningActivity.class);
		OpeningActivity opening = TestSupport.setup(c);
		assertEquals(app().getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
		IntentForResult asked = shadowOf(opening).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, asked.intent.getAction());
		cancelSettings(c, asked);
		assertAppEnded(opening);
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void screenUnder480PixelsIsNotSupported() {
		TestSupport.startServer();
		OpeningActivity opening = TestSupport.setup(Robolectric.buildActivity(OpeningActivity.class));
		assertEquals(app().getString(R.string.error_model_not_support), ShadowToast.getTextOfLatestToast());
		assertAppEnded(opening);
	}

	@Test
	public void languageIsNormalisedToOneOfTheFive() {
		// Locale.UK is turned into Locale.JAPAN both in the RouteSettings passed on and in the JVM
		// default, so the activity also changes the default.
		Locale.setDefault(Locale.UK);
		RouteSettings settings = (RouteSettings) TestSupport.launch().getSerializableExtra("intentData");
		assertEquals(Locale.JAPAN, settings.getLocale());
		assertEquals(Locale.JAPAN, Locale.getDefault());

		// Locale.KOREA is kept as it is.
		Locale.setDefault(Locale.KOREA);
		settings = (RouteSettings) TestSupport.launch().getSerializableExtra("intentData");
		assertEquals(Locale.KOREA, settings.getLocale());
	}

	@Test
	public void pushIdIsRegisteredStoredAndItsFlagReadBack() throws Exception {
		TestSupport.startServer();
		OpeningActivity first = TestSupport.setup(Robolectric.buildActivity(OpeningActivity.class));
		SharedPreferences push = app().getSharedPreferences("preferences_kinkyuji_push_key", Context.MODE_PRIVATE);
		// appData.getNote() holds the server base address that the push calls below are built on.
		String base = first.appData.getNote();
		// Registration runs in the background. The wait passes once an id is stored under
		// gcmRegisterId and the server reports that id's active flag as the string false.
		assertTrue(TestSupport.waitFor(() -> !push.getString("gcmRegisterId", "").isEmpty()
				&& "false".equals(activeFlag(base, push.getString("gcmRegisterId", "")))));

		// The server marks the user active; the next start reads that back.
		String id = push.getString("gcmRegisterId", "");
		post(base + "/push/user/active/update", user(id).put("activeFlg", "true"));
		// A second launch reads the flag back; appData.isRouteDeleted() becomes true once it has.
		// The stored id must stay the same.
		OpeningActivity next = TestSupport.setup(Robolectric.buildActivity(OpeningActivity.class));
		assertTrue(TestSupport.waitFor(() -> next.appData.isRouteDeleted()));
		assertEquals(id, push.getString("gcmRegisterId", ""));
	}

	private static JSONObject user(String id) throws Exception {
		// Identifies the user on the server: device id 1, the package name as project key, and the
		// registration id.
		return new JSONObject().put("deviceId", "1").put("userProjectKey", app().getPackageName()).put("identificationId", id);
	}

	private static String activeFlag(String base, String id) {
		try {
			// Takes active_flg of the first user in the detail reply. Any failure, such as no such
			// user yet, gives null, so waitFor keeps polling.
			return new JSONObject(post(base + "/push/user/detail", user(id))).getJSONArray("user").getJSONObject(0).getString("active_flg");
		} catch (Exception e) {
			return null;
		}
	}

	private static String post(String url, JSONObject body) throws Exception {
		// setDoOutput makes the connection send the body, which turns the request into a POST.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		// Closing the output stream finishes the request body before the reply is read.
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// The \A delimiter makes Scanner return the whole reply as one token. An empty reply makes
		// next throw NoSuchElementException.
		return new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
