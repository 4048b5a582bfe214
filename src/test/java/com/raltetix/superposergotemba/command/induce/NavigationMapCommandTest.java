/*
 * Walks the evacuation guidance screen reached from an earthquake push. startGuidance adds
 * magnetic and accelerometer sensors to the shadow SensorManager, sends the push through
 * KinkyujiStartReceiverTest, then opens whatever the alert's guidance button starts. Location
 * fixes go through ContentsRouteDetailActivityTest.fix, and compass readings are posted straight
 * to the sensor listeners. ticksUntil advances the main looper one second at a time so the
 * screen's repeating work can run. Assertions read the screen's text views, the last URL loaded
 * into its WebView and the latest alert dialog.
 */
package com.raltetix.superposergotemba.command.induce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;
import com.raltetix.superposergotemba.command.ContentsRouteDetailActivityTest;
import com.raltetix.superposergotemba.command.KinkyujiInfoBaseActivity;
import com.raltetix.superposergotemba.command.KinkyujiJisinInfoActivity;
import com.raltetix.superposergotemba.receiver.KinkyujiStartReceiverTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Evacuation guidance: the emergency screen as the earthquake alert's button opens it. */
@RunWith(RobolectricTestRunner.class)
public class NavigationMapCommandTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets fresh sensor objects.
	 */
	final Context app = RuntimeEnvironment.getApplication();
	final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	final Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
	final Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * screen and map stay null until startGuidance runs, so every test calls it first.
	 */
	KinkyujiInfoBaseActivity screen;
	WebView map;

	/** A push, then "start evacuation guidance" on the alert. */
	void startGuidance() {
		// Both sensors are added before any screen is built.
		shadowOf(sensors).addSensor(magnetic);
		shadowOf(sensors).addSensor(gravity);
		Intent alert = KinkyujiStartReceiverTest.push(new Intent(KinkyujiStartReceiverTest.PUSH));
		KinkyujiJisinInfoActivity alertScreen = TestSupport.setup(Robolectric.buildActivity(KinkyujiJisinInfoActivity.class, alert));
		alertScreen.findViewById(R.id.hinan_yudo_button_id).performClick();
		// The guidance screen is built from the intent that the alert's button started, not from a
		// hand-made one.
		screen = TestSupport.setup(Robolectric.buildActivity(KinkyujiInfoBaseActivity.class, shadowOf(alertScreen).getNextStartedActivity()));
		map = screen.findViewById(R.id.map_id);
	}

	void gpsFix(double lat, double lng) {
		// Delegates to the fix helper in ContentsRouteDetailActivityTest, always passing 10 as its
		// last argument.
		ContentsRouteDetailActivityTest.fix(screen, lat, lng, 10);
	}

	void compass() {
		// Posts one accelerometer reading and then one magnetic reading to every registered
		// listener. The values are fixed, so each call delivers the same pair.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[] {0f, 9.8f, 0f}).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[] {0f, 20f, -40f}).build());
	}

	/** Lets the screen's one-second ticks run until the condition holds. */
	static boolean ticksUntil(BooleanSupplier condition) {
		// Each attempt first idles one second of looper time and then checks, so the condition is
		// always tested after at least one tick. TestSupport.waitFor decides how many attempts are
		// made.
		return TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return condition.getAsBoolean();
		});
	}

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no dialog exists or the latest one has been closed, so ""
		// means nothing is on show.
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void guidanceLeadsToTheNearestDesignatedShelterUntilArrival() {
		startGuidance();
		assertEquals("避難誘導", text(R.id.title_id));
		assertEquals("file:///android_asset/kinkyuji/induce_map.html", shadowOf(map).getLastLoadedUrl());
		gpsFix(35.3100, 138.9390); // 255 m south of the city gymnasium
		compass();
		// The shelter is at 35.3123 (see the route URL below). The gap is 0.0023° of latitude,
		// about 0.0023 × 111 km ≈ 255 m.
		assertTrue(ticksUntil(() -> text(R.id.distance_text_id).equals("距離：255m")));
		assertEquals("目的地：City Gymnasium (designated shelter)", text(R.id.destination_text_id));
		// the way from here to the shelter
		assertTrue(ticksUntil(() -> "javascript:void(setStartNavigation('35.31,138.939,35.3123,138.939'));".equals(shadowOf(map).getLastLoadedUrl())));

		// 35.3123 − 35.3114 = 0.0009°, about 100 m, which the screen shows as 99m. No arrival
		// dialog appears yet at that distance.
		gpsFix(35.3114, 138.9390);
		assertTrue(ticksUntil(() -> text(R.id.distance_text_id).equals("距離：99m")));
		assertEquals("", dialogText());

		// Now 0.0001°, about 11 m, from the shelter, which brings up the end-of-guidance dialog.
		gpsFix(35.3122, 138.9390);
		assertTrue(ticksUntil(() -> dialogText().equals("避難誘導を終了しました。")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so the work posted by the button click runs before the flipper is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ViewFlipper) screen.findViewById(R.id.viewflipper_id)).getDisplayedChild()); // back to the earthquake list
		assertEquals(View.VISIBLE, screen.findViewById(R.id.slidingmenu_shelter_id).getVisibility());
	}

	@Test
	public void locationButtonWaitsForTheFirstFix() {
		startGuidance();
		// Before any fix arrives, the button only shows a "getting location" toast.
		screen.findViewById(R.id.location_id).performClick();
		assertEquals("現在地を取得しています…", ShadowToast.getTextOfLatestToast());
		gpsFix(35.3100, 138.9390);
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.location_id).performClick();
		// Once a fix is in, the button calls the page's myLocation. The latitude is written as
		// 35.31, with the trailing zero dropped.
		assertEquals("javascript:void(myLocation('35.31,138.939'));", shadowOf(map).getLastLoadedUrl());
	}

	@Test
	public void tappedShelterShowsItsDetailOnlineAndItsNameOffline() {
		startGuidance();
		gpsFix(35.3100, 138.9390);
		compass();
		assertTrue(ticksUntil(() -> text(R.id.destination_text_id).length() > 0));
		// The result's callback does nothing; the test only needs an object to pass to onJsAlert.
		JsResult result = new JsResult(r -> { });
		// The page reports a tapped shelter to the app as an alert message carrying the shelter
		// id.
		shadowOf(map).getWebChromeClient().onJsAlert(map, "", "222158401A", result);
		assertTrue(TestSupport.waitFor(() -> dialogText().startsWith("[名称]\nCity Gymnasium (designated shelter)\n[住所]")));

		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Clearing the active network makes the app treat itself as offline for the second tap.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(map).getWebChromeClient().onJsAlert(map, "", "222158401A", result);
		// The offline dialog keeps the name line, then puts the unconnected-network text and a
		// newline where the address would be.
		assertEquals("[名称]\nCity Gymnasium (designated shelter)\n" + screen.getString(R.string.induce_contents_info_unconnected_network) + "\n", dialogText());
	}
}
