/*
 * Tests open the sights map as the top screen's tile does, optionally changing its settings first,
 * then end the page load by hand and check the javascript calls the activity sends to its WebView.
 * Those calls are collected in PageCalls.SENT by the shadow from DealsSelectActivityTest; the list
 * is static, so it is cleared when a map is opened and before checks that want only newer calls.
 * Beyond the markers, the tests cover the gallery list, the detail launch from a marker tap,
 * sharing a snapshot, the compass icon and the retry dialog. The qualifiers fix the locale to
 * Japanese, and open, openAtCentre and page are reused by the detail screen's tests.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;
import com.raltetix.superposergotemba.command.DealsSelectActivityTest.PageCalls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Consumer;

/** Sights map: the Mt Fuji view spots and the spots around the user, on the map page and the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+ja-rJP", shadows = PageCalls.class)
public class MapViewSpotActivityTest {

	/**
	 * The test matches calls by this prefix, so whatever follows it in the marker call may vary.
	 */
	static final String CENTRE_MARKERS = "javascript:void(changeContentsMarker(\"222150001A,222150014C,222150011C,"
			+ "222150007C,222150002A,222150005C,222150008C,222150003B,_01,10,07,04,02,03,04,02,_";

	@After
	public void closeProgress() {
		CommonUtils.dismissProgressDialog(); // a static of the app: leave none to the next test
	}

	/** The map as the top screen's tile opens it; change (may be null) runs after the app's start, on its settings. */
	static MapViewSpotActivity open(Consumer<RouteSettings> change) {
		Intent intent = DealsSelectActivityTest.fromTop(R.id.go_imageview_id);
		if (change != null) {
			RouteSettings settings = (RouteSettings) intent.getSerializableExtra("intentData");
			change.accept(settings);
			// The changed settings are put back into the intent so the activity reads them when it
			// is built.
			intent.putExtra("intentData", settings);
		}
		// Clearing before the build leaves in SENT only the calls of the map built here.
		PageCalls.SENT.clear();
		MapViewSpotActivity map = TestSupport.setup(Robolectric.buildActivity(MapViewSpotActivity.class, intent));
		WebView page = page(map);
		// Robolectric does not load pages, so calling onPageFinished by hand starts what the
		// activity does once its page is ready.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return map;
	}

	/** The map with its sights listed, the user standing at the town centre and the location button tapped. */
	static MapViewSpotActivity openAtCentre() {
		MapViewSpotActivity map = open(null);
		Gallery list = map.findViewById(R.id.gallery_id);
		// One gallery child means the sights list has arrived from the server.
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 1));
		ContentsRouteDetailActivityTest.fix(map, 35.308584, 138.934506, 10);
		// The result is ignored; the call is made for the waiting it does, so queued work runs
		// before the location button is tapped.
		TestSupport.waitFor(() -> true);
		map.findViewById(R.id.location_id).performClick();
		assertTrue(TestSupport.waitFor(() -> PageCalls.SENT.stream().anyMatch(call -> call.startsWith(CENTRE_MARKERS))));
		return map;
	}

	static WebView page(Activity map) {
		return map.findViewById(R.id.map_id);
	}

	@Test
	public void sightsAndSpotsAroundThePositionOnTheMapOpenedAndShared() {
		MapViewSpotActivity map = openAtCentre();
		Gallery list = map.findViewById(R.id.gallery_id);
		assertEquals("富士山", ((TextView) list.getChildAt(0).findViewById(R.id.h_slider_title_text_id)).getText().toString());
		// Both the sight's own marker call and the user's position are sent to the page after the
		// tap.
		assertTrue(PageCalls.SENT.contains("javascript:void(changeContentsMarker(\"222150001A,_01,_35.360625,_138.727363,\"));"));
		assertTrue(PageCalls.SENT.contains("javascript:void(myLocation('35.308584,138.934506'));"));

		// The alert plays the page reporting a tap on this marker; the detail screen gets the id
		// as via name and the sight's name as end code.
		DealsSelectActivityTest.alert(page(map), "222150002A");
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(MapViewSpotDetailActivity.class.getName(), detail.getComponent().getClassName());
		RouteSettings settings = (RouteSettings) detail.getSerializableExtra("intentData");
		assertEquals("222150002A", settings.getViaName());
		assertEquals("新橋浅間神社", settings.getEndCode());

		Guide.shareApp();
		map.findViewById(R.id.share_all_map_id).performClick();
		// Idling 1100 ms lets the delayed share step save the snapshot and start the chooser.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent chooser = shadowOf(map).getNextStartedActivityForResult().intent;
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		File snapshot = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The snapshot is named "gallery" plus 14 digits, is not empty, and sits in the app's
		// files directory.
		assertTrue(snapshot.getName().matches("gallery\\d{14}\\.png") && snapshot.length() > 0);
		assertEquals(map.getFilesDir(), snapshot.getParentFile());
		assertEquals("com.example.share", share.getPackage());
	}

	@Test
	public void positionAndHeadingIconFollowGpsAndCompass() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager compass = shadowOf(sensors);
		Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor field = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		compass.addSensor(gravity);
		compass.addSensor(field);
		MapViewSpotActivity map = openAtCentre();
		compass.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[] {0f, 9.8f, 0f}).build());
		// One accelerometer and one magnetic-field event give the activity what it needs to work
		// out a heading.
		compass.sendSensorEventToListeners(SensorEventBuilder.newBuilder(field, new float[] {0f, 20f, -40f}).build());
		PageCalls.SENT.clear();
		// SENT is cleared first, so after a second of idling the first call removes the old icon
		// and the second draws one with a direction image and two numbers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("javascript:void(removeMyLocationIconDispChange());", PageCalls.SENT.get(0));
		assertTrue(PageCalls.SENT.get(1), PageCalls.SENT.get(1).matches(
				"javascript:void\\(myLocationIconDispChange\\('35.308584,138.934506,my_direction_\\w+\\.png,\\d+,\\d+'\\)\\);"));
		assertEquals(R.drawable.my_location, shadowOf(((ImageView) map.findViewById(R.id.location_id)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void withoutLocationTheMapOpensAndTheButtonSaysSo() {
		// The change runs before the activity is built, so all three providers are off when the
		// location button is tapped.
		MapViewSpotActivity map = open(settings -> { // the user turns location off after the start
			LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
			shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
			shadowOf(location).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		});
		map.findViewById(R.id.location_id).performClick();
		assertEquals(map.getString(R.string.my_location_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noAnswerFromTheServerOffersARetryAfter7s() {
		MapViewSpotActivity map = open(settings -> settings.setTitle("http://localhost:1/on2")); // the server does not answer
		TestSupport.waitFor(() -> true);
		// The progress dialog is still up while the request waits; seven seconds of idling bring
		// the retry dialog.
		assertTrue(CommonUtils.isProgressDialogShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("データを取得できませんでした。再試行しますか？", shadowOf(retry).getMessage());
		// The activity's routeData title is the base its requests go to, so restoring it makes the
		// retry reach the server.
		map.routeData.setTitle(map.getString(R.string.server_base_url)); // and answers again
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Gallery list = map.findViewById(R.id.gallery_id);
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 1));
	}

	@Test
	public void shareRefusedOnceTwentySnapshotsAreSaved() throws IOException {
		MapViewSpotActivity map = open(null);
		// Twenty files named like saved snapshots fill the limit the toast reports.
		for (int i = 0; i < 20; i++) {
			assertTrue(new File(map.getFilesDir(), "gallery201501010000" + (10 + i) + ".png").createNewFile());
		}
		map.findViewById(R.id.share_all_map_id).performClick();
		assertEquals(map.getString(R.string.sns_save_file_limit_over, 20, "SnsAll"), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// After idling past the share delay, no new snapshot has been added.
		assertEquals(20, map.getFilesDir().list().length);
	}
}
