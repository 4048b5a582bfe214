package com.raltetix.superposergotemba.command;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.app.model.OverlayItem;
import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Reaches the guide screen as the app does (the top screen's menu, a route's or a spot's "start")
 * and plays the host's parts: GPS fixes, compass readings, the camera and the map page.
 */
final class Guide {

	/** The spot route of the shrine (222150002A), as its page computes it from the town centre. */
	static final String SHRINE_ROAD = "0,35.308584,138.934506_1,35.308900,138.934800_2,35.309200,138.935000_3,35.30942,138.9352";

	/** A WebView as on a device: it takes the size its layout gives it; every URL it loads is kept. */
	@Implements(WebView.class)
	public static class Page extends ShadowWebView {
		static final List<String> CALLS = new CopyOnWriteArrayList<>();
		@RealObject
		WebView view;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			super.loadUrl(url);
			CALLS.add(url);
		}

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			return reflector(Frame.class, view).setFrame(left, top, right, bottom);
		}

		@Implementation
		protected void onMeasure(int width, int height) {
			reflector(Frame.class, view).onMeasure(width, height);
		}
	}

	@ForType(View.class)
	interface Frame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);

		@Direct
		void onMeasure(int width, int height);
	}

	/** A camera as on a device: its picture is a JPEG. */
	@Implements(Camera.class)
	public static class Lens extends ShadowCamera {
		static Camera opened;
		@RealObject
		Camera camera;

		@Implementation
		@Override
		protected void setPreviewDisplay(SurfaceHolder holder) {
			super.setPreviewDisplay(holder);
			opened = camera;
		}

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(80, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	private Guide() {
	}

	/** The top screen's menu row (free map or AR camera), as the user taps it. */
	static OmoteBaseActivity fromTopMenu(int row) {
		return open(DealsSelectActivityTest.fromTop(row));
	}

	/** A route's detail screen (as the route list opens it), then its "start" and OK. */
	static OmoteBaseActivity route(String code, String flag) {
		Intent intent = TestSupport.launch();
		RouteSettings rs = (RouteSettings) intent.getSerializableExtra("intentData");
		rs.setRouteCode(code);
		rs.setRouteName("route " + code);
		rs.setPointCode(flag);
		rs.setMemoText("route_select");
		intent.setClass(RuntimeEnvironment.getApplication(), RouteDetailActivity.class).putExtra("intentData", rs);
		RouteDetailActivity detail = TestSupport.setup(Robolectric.buildActivity(RouteDetailActivity.class, intent));
		WebView page = detail.findViewById(R.id.map_id);
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		TestSupport.waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("setMaker"));
		detail.findViewById(R.id.go_id).performClick();
		return open(answer(detail, AlertDialog.BUTTON_POSITIVE));
	}

	/**
	 * A spot's route screen (as the spot list opens it: the spot in the fields it uses), the road
	 * its page computes ("seq,lat,lng_..."), then "go there" and OK.
	 */
	static OmoteBaseActivity spot(String no, String name, String type, String subtype, double lat, double lng, String road) {
		Intent intent = TestSupport.launch();
		RouteSettings rs = (RouteSettings) intent.getSerializableExtra("intentData");
		rs.setViaName(no);
		rs.setEndCode(name);
		rs.setViaCode(type);
		rs.setMemo(subtype);
		rs.setStartLatitude(lat);
		rs.setStartLongitude(lng);
		rs.setMemoText("contents_route_select_detail");
		intent.setClass(RuntimeEnvironment.getApplication(), ContentsRouteDetailActivity.class).putExtra("intentData", rs);
		ContentsRouteDetailActivity detail = TestSupport.setup(Robolectric.buildActivity(ContentsRouteDetailActivity.class, intent));
		alert(detail.findViewById(R.id.map_id), "road_data:" + road);
		detail.findViewById(R.id.go_id).performClick();
		return open(answer(detail, AlertDialog.BUTTON_POSITIVE));
	}

	/** The message of the dialog shown last, while it is on screen (null if none, or a progress). */
	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? shadowOf(d).getMessage().toString() : null;
	}

	/** Taps a button of the dialog shown last; returns the screen the app then starts (null if none). */
	static Intent answer(Activity from, int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		TestSupport.waitFor(() -> true);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the guide screen with the intent its host sent, on a device with a compass, and focuses it. */
	static OmoteBaseActivity open(Intent intent) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		Page.CALLS.clear();
		ActivityController<OmoteBaseActivity> screen = Robolectric.buildActivity(OmoteBaseActivity.class, intent);
		TestSupport.setup(screen);
		return screen.windowFocusChanged(true).get();
	}

	/** The map page has loaded. */
	static WebView mapLoaded(Activity a) {
		WebView map = a.findViewById(R.id.map_id);
		shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
		TestSupport.waitFor(() -> true);
		return map;
	}

	/** What a page would send through alert(...). */
	static void alert(WebView page, String message) {
		shadowOf(page).getWebChromeClient().onJsAlert(page, "", message, new JsResult(r -> { }));
	}

	/** A GPS fix (5 m accuracy, 460 m high) and the next second of the screen. */
	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(5);
		l.setAltitude(460);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		tick();
	}

	/** The phone held upright, its camera toward the heading (degrees from north). */
	static void face(double degrees) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		double r = Math.toRadians(degrees);
		float[] gravity = {0, 9.8f, 0};
		// the field points north and down; the camera looks along -z, the right hand is +x
		float[] field = {(float) (-30 * Math.sin(r)), -40, (float) (-30 * Math.cos(r))};
		for (int i = 0; i < 20; i++) { // the sensor smooths its readings
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity).setTimestamp(1).build());
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(field).setTimestamp(1).build());
		}
	}

	/** One second passes: the screen's update runs and background replies are delivered. */
	static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSupport.waitFor(() -> true);
	}

	/** Seconds pass (20 at most) until the condition holds. */
	static boolean tickUntil(BooleanSupplier condition) {
		for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
			tick();
			long end = System.currentTimeMillis() + 100; // the server's replies arrive
			TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		}
		return condition.getAsBoolean();
	}

	/** The page call of that function made last (null if none). */
	static String last(String function) {
		String found = null;
		for (String call : Page.CALLS) {
			found = call.contains(function + "(") ? call : found;
		}
		return found;
	}

	static int count(String function) {
		int n = 0;
		for (String call : Page.CALLS) {
			n += call.contains(function + "(") ? 1 : 0;
		}
		return n;
	}

	/** The page of the screen shown (0 map, 1 camera, 2 language ... 9 coupons). */
	static int page(Activity a) {
		return ((ViewFlipper) a.findViewById(R.id.body_id)).getDisplayedChild();
	}

	/** The camera's surface is made and sized, as the device does once it is shown. */
	static void preview(Activity a) {
		SurfaceView view = (SurfaceView) ((ViewGroup) a.findViewById(R.id.camera_id)).getChildAt(0);
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(shadowOf(view).getFakeSurfaceHolder());
		}
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 800);
	}

	/** What the camera page draws over the preview (index 0 the arrow). */
	@SuppressWarnings("unchecked")
	static List<OverlayItem> markers(Activity a) {
		return new ArrayList<>((List<OverlayItem>) drawn(a, "items"));
	}

	/** The text drawn over the preview ("next point" and its distance), null if none. */
	static String overlayText(Activity a) {
		return drawn(a, "number") == null ? null : String.format((String) drawn(a, "format"), drawn(a, "number"));
	}

	private static Object drawn(Activity a, String what) {
		View overlay = ((ViewGroup) a.findViewById(R.id.camera_overlay_id)).getChildAt(0);
		try {
			Field field = overlay.getClass().getDeclaredField(what);
			field.setAccessible(true);
			return field.get(overlay);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The user taps the camera marker of that spot. */
	static void tap(Activity a, String no) {
		for (OverlayItem m : markers(a)) {
			if (m != null && no.equals(m.getText())) {
				View overlay = ((ViewGroup) a.findViewById(R.id.camera_overlay_id)).getChildAt(0);
				overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, m.getX() + 2, m.getY() + 2, 0));
				return;
			}
		}
		throw new AssertionError("no marker " + no);
	}

	/** An app that takes shared images is installed. */
	static void shareApp() {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.share";
		app.activityInfo.name = "com.example.share.Post";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), app);
	}
}
