/*
 * Robolectric tests for the route screen that leads from a GPS fix to a chosen spot. They simulate
 * location fixes, call the WebView's page-finished and JavaScript alert callbacks by hand, and
 * check the javascript: URLs the screen loads, the dialogs it shows and the intents it starts. The
 * fix helper feeds a location to the shadow LocationManager, alert plays the page's side by
 * passing a message to the WebChromeClient, and route starts the screen with the shrine's settings
 * and finishes its page load. A road arrives as an alert message in the ROAD form, after which the
 * go button can ask to start the guide.
 */
package com.raltetix.superposergotemba.command;

import static com.raltetix.superposergotemba.command.Contents.detail;
import static com.raltetix.superposergotemba.command.Contents.next;
import static com.raltetix.superposergotemba.command.Contents.tap;
import static com.raltetix.superposergotemba.command.Contents.with;
import static com.raltetix.superposergotemba.command.RouteTest.dialog;
import static com.raltetix.superposergotemba.command.RouteTest.settings;
import static com.raltetix.superposergotemba.command.RouteTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

/** Route to the spot (job 4): from the GPS fix to the spot on the map page, then the guide. */
@RunWith(RobolectricTestRunner.class)
public class ContentsRouteDetailActivityTest {

	/**
	 * A road reply in the form the page's alert sends: after the road_data: prefix come points
	 * split by underscores, each an index, a latitude and a longitude; the guide test expects
	 * these three points regrouped as 35.3018,35.3056,35.30942_138.9349,138.935,138.9352, all
	 * latitudes and then all longitudes.
	 */
	static final String ROAD = "road_data:0,35.3018,138.9349_1,35.3056,138.935_2,35.30942,138.9352";

	@After
	public void closeProgress() {
		CommonUtils.dismissProgressDialog(); // a static of the app: leave none to the next test
	}

	/**
	 * Sends one GPS location with the given accuracy in metres, stamped with the current wall
	 * clock and elapsed-realtime clock.
	 */
	public static void fix(Activity screen, double lat, double lng, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The shadow LocationManager passes the location to the listeners the screen has
		// registered.
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** The page's side: its alert(...) reply. */
	static void alert(WebView map, String message) {
		// Calls onJsAlert directly, with the last loaded URL as origin and a JsResult whose
		// listener does nothing, as if the page had run alert(message).
		shadowOf(map).getWebChromeClient().onJsAlert(map, shadowOf(map).getLastLoadedUrl(), message, new JsResult(r -> { }));
	}

	/** The route screen for the shrine, its page loaded. */
	static ContentsRouteDetailActivity route(Consumer<RouteSettings> edit) {
		// The spot's code, name and position go in as via name, end code and start latitude and
		// longitude; edit runs last, so a test can override any of them.
		ContentsRouteDetailActivity route = start(ContentsRouteDetailActivity.class, with(ContentsRouteDetailActivity.class, s -> {
			s.setViaName("222150002A");
			s.setViaCode("02");
			s.setMemo("01");
			s.setEndCode("Shinbashi Sengen Shrine");
			s.setStartLatitude(35.30942);
			s.setStartLongitude(138.9352);
			// The start name later carries the road; it begins empty.
			s.setStartName("");
			s.setMemoText("contents_route_select_detail");
			edit.accept(s);
		}));
		WebView map = route.findViewById(R.id.map_id);
		// Finished by hand, because Robolectric's WebView loads no page itself.
		shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
		return route;
	}

	@Test
	public void routeRunsFromTheFixToTheSpotAndStartOpensItsGuide() {
		// The shrine's detail screen and its go: link lead into the route screen.
		ContentsRouteSelectDetailActivity detail = detail("shrine");
		tap(detail, "go:");
		ContentsRouteDetailActivity route = start(ContentsRouteDetailActivity.class, next(detail));
		assertEquals("Shinbashi Sengen Shrine", ((TextView) route.findViewById(R.id.contents_nm_id)).getText().toString());
		WebView map = route.findViewById(R.id.map_id);
		// The English page asset, under the default locale of this class.
		assertEquals("file:///android_asset/contents_detail_en.html", shadowOf(map).getLastLoadedUrl());
		shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());

		fix(route, 35.3018, 138.9349, 12f);
		// The fix and the spot become one autoRoad call: fix latitude and longitude, then spot
		// latitude and longitude, joined by underscores.
		assertTrue(TestSupport.waitFor(() -> shadowOf(map).getLastLoadedUrl().contains("autoRoad")));
		assertEquals("javascript:void(autoRoad('35.3018_138.9349_35.30942_138.9352'));", shadowOf(map).getLastLoadedUrl());
		// The page's road reply closes the progress dialog.
		alert(map, ROAD);
		assertFalse(CommonUtils.isProgressDialogShowing());

		route.findViewById(R.id.go_id).performClick();
		// Confirming the guide question starts the map base screen.
		dialog(R.string.guide_beginning_dialog_message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent guide = next(route);
		assertEquals(OmoteBaseActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("35.3018,35.3056,35.30942_138.9349,138.935,138.9352", settings(guide).getStartName()); // the road to draw
		// The guide settings are also saved to the preferences; loading them into a fresh object
		// shows navigation type 3, the one spot as the only content and zoom level 17.
		RouteSettings saved = new RouteSettings();
		PreferenceStore.loadFull(route.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE), saved);
		assertEquals(3, saved.getNaviType());
		assertArrayEquals(new String[] {"222150002A"}, saved.getContentCds());
		assertArrayEquals(new String[] {"Shinbashi Sengen Shrine"}, saved.getContentNames());
		assertEquals(route.getString(R.string.contents_name), saved.getRouteName());
		assertEquals("http://localhost:18080/on2", saved.getTitle()); // the server address stays
		assertEquals(17, saved.getMapZoomLevel());
	}

	@Test
	public void routeWaitsForAnAccurateFixAndStartForTheRoad() {
		ContentsRouteDetailActivity route = route(s -> { });
		WebView map = route.findViewById(R.id.map_id);
		// A fix with 1500 m accuracy is ignored, so no javascript: URL is loaded.
		fix(route, 35.0, 138.0, 1500f); // too rough
		TestSupport.waitFor(() -> true);
		assertFalse(shadowOf(map).getLastLoadedUrl().startsWith("javascript:"));
		route.findViewById(R.id.go_id).performClick(); // no road yet: no question
		TestSupport.waitFor(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tracker takes a fix a second
		// A fix with 30 m accuracy is taken and starts the road request from this position.
		fix(route, 35.3087, 138.9343, 30f);
		assertTrue(TestSupport.waitFor(() -> shadowOf(map).getLastLoadedUrl().equals(
				"javascript:void(autoRoad('35.3087_138.9343_35.30942_138.9352'));")));
		// With the road requested but not yet answered, go shows a ProgressDialog instead of the
		// guide question.
		route.findViewById(R.id.go_id).performClick();
		TestSupport.waitFor(() -> true);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // still finding the road
	}

	@Test
	public void markerTapOpensTheSpotsDetailOrOffersRetry() {
		// The end name is blanked; the spot screen later gets its description there.
		ContentsRouteDetailActivity route = route(s -> s.setEndName(""));
		// The page reports a marker tap as contents_id: followed by the spot code.
		alert(route.findViewById(R.id.map_id), "contents_id:222150005C");
		Intent spot = next(route);
		assertEquals(ContentsDetailActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("Gotemba Souvenir House", settings(spot).getEndCode());
		assertTrue(settings(spot).getEndName().contains("Local specialities under one roof."));
		assertTrue(spot.getStringExtra("Coupon_html").contains("10% off all souvenirs"));
		// The spot screen gets the route's own caller as returnActiveName, while its memo names
		// the route screen.
		assertEquals("contents_route_select_detail", spot.getStringExtra("returnActiveName"));
		assertEquals("contents_route_detail", settings(spot).getMemoText());

		// The same tap with the server title set to RouteTest.DEAD brings no answer.
		ContentsRouteDetailActivity offline = route(s -> {
			s.setTitle(RouteTest.DEAD);
			s.setEndName("");
		});
		alert(offline.findViewById(R.id.map_id), "contents_id:222150005C");
		// Eight seconds of main looper time pass before the no-data question is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		dialog(R.string.error_no_data_dialog_message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Retry sets loading and shows the progress again.
		assertTrue(TestSupport.waitFor(() -> offline.loading && CommonUtils.isProgressDialogShowing()));
	}

	@Test
	public void withoutNetworkOrGpsItSendsToTheSettings() {
		Context app = RuntimeEnvironment.getApplication(); // switched off after the start; the page finishes meanwhile
		ContentsRouteDetailActivity noGps = route(s -> shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false));
		// With GPS off, the screen toasts the error and starts the location settings for a result.
		assertEquals(noGps.getString(R.string.error_gps), ShadowToast.getTextOfLatestToast());
		Intent settings = shadowOf(noGps).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// A cancelled result with GPS still off finishes the screen and starts a home intent.
		shadowOf(noGps).receiveResult(settings, Activity.RESULT_CANCELED, null); // back, GPS still off
		assertTrue(noGps.isFinishing());
		assertEquals(Intent.CATEGORY_HOME, next(noGps).getCategories().iterator().next());

		// A null active network info means no connection; the screen toasts the network error and
		// opens the wireless settings instead.
		ContentsRouteDetailActivity noNetwork = route(s -> shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null));
		assertEquals(noNetwork.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(noNetwork).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void backLeadsWhereTheMemoSaysAndForgetsTheRoad() {
		// Each memo value paired with the class that back must open for it.
		String[][] cases = {
				{"map_view_spot_detail", MapViewSpotDetailActivity.class.getName()},
				{"category_route_select_detail", CategoryRouteSelectDetailActivity.class.getName()},
				{"contents_route_select_detail", ContentsRouteSelectDetailActivity.class.getName()}};
		for (String[] c : cases) {
			ContentsRouteDetailActivity route = route(s -> {
				s.setMemoText(c[0]);
				// A road is set, so the test can see it cleared.
				s.setStartName("35.3,35.31_138.93,138.94");
			});
			route.findViewById(R.id.back_button_id).performClick();
			Intent back = next(route);
			assertEquals(c[1], back.getComponent().getClassName());
			// Back hands on the settings with the road emptied.
			assertEquals("", settings(back).getStartName());
			// Finishing is waited for, not checked at once.
			assertTrue(TestSupport.waitFor(route::isFinishing));
		}
	}
}
