/*
 * Runs the recommended-route flow end to end. RouteSearchActivity picks a kind and duration,
 * RouteSelectActivity lists routes and RouteDetailActivity shows one on a WebView map. Helpers
 * start each screen from the intent the previous one started, after checking its target class.
 * They wait for dialogs and press their positive button, and read back the RouteSettings saved in
 * the preferences_raltetix_data_key file when a guide starts. Map work is seen through the
 * JavaScript URLs the detail screen loads, and holdTasks stalls background tasks so the order of
 * those loads can be checked.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Recommended routes: search, list, detail (jobs 1-3) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	/**
	 * Address the timeout test puts in the title so that requests get no data and the retry dialog
	 * appears.
	 */
	static final String DEAD = "http://localhost:1/on2";

	static Intent next(Activity a) {
		// Takes the next started intent off the shadow's queue, so each call sees a new one.
		return shadowOf(a).getNextStartedActivity();
	}

	static RouteSettings settings(Intent i) {
		// Each screen here passes its state as a RouteSettings extra named intentData.
		return (RouteSettings) i.getSerializableExtra("intentData");
	}

	static <T extends Activity> T start(Class<T> screen, Intent i) {
		// Checks that the intent targets the expected class before building the activity, so a
		// wrong hop fails here rather than later.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return TestSupport.setup(Robolectric.buildActivity(screen, i));
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for the dialog with the given message and returns it. */
	static AlertDialog dialog(int message) {
		String text = RuntimeEnvironment.getApplication().getString(message);
		// Polls until the latest dialog is showing with exactly this message. String.valueOf turns
		// a null message into the text null, so a dialog without one never matches.
		assertTrue(TestSupport.waitFor(() -> dialog() != null && dialog().isShowing()
				&& text.equals(String.valueOf(shadowOf(dialog()).getMessage()))));
		return dialog();
	}

	/** Presses the positive button of the dialog with the given message and returns the screen it starts. */
	static Intent confirm(int message, Activity a) {
		dialog(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peek leaves the intent in the queue so next can still take it.
		assertTrue(TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		return next(a);
	}

	static RouteSettings saved(Activity a) {
		RouteSettings s = new RouteSettings();
		// Fills a fresh RouteSettings from everything in this preference file, which is what the
		// screens saved before starting a guide.
		PreferenceStore.loadFull(a.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE), s);
		return s;
	}

	/** Holds the background tasks queued after it until the latch is counted down (10 s at most). */
	public static CountDownLatch holdTasks() {
		CountDownLatch latch = new CountDownLatch(1);
		// AsyncTask.execute uses the default serial executor, which runs one task at a time, so
		// tasks queued after this one wait behind it. await gives up after 10 s, so a test that
		// never counts down does not hang for good.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				try {
					latch.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that catching the exception cleared.
					Thread.currentThread().interrupt();
				}
				return null;
			}
		}.execute();
		return latch;
	}

	static JsResult jsResult() {
		// A JsResult with an empty callback, enough to call onJsAlert directly.
		return new JsResult(r -> { });
	}

	/** Route search opened with the given settings; kind and duration picked; the list screen opened by the search button. */
	static RouteSelectActivity routeList(Intent toSearch, int type, int time) {
		RouteSearchActivity search = start(RouteSearchActivity.class, toSearch);
		((Spinner) search.findViewById(R.id.route_type_body_id)).setSelection(type);
		((Spinner) search.findViewById(R.id.route_time_body_id)).setSelection(time);
		// Waits until both picks have reached appData as strings, since the spinner callbacks run
		// after setSelection.
		assertTrue(TestSupport.waitFor(() -> String.valueOf(type).equals(search.appData.getRouteType())
				&& String.valueOf(time).equals(search.appData.getRouteTime())));
		search.findViewById(R.id.route_search_id).performClick();
		return start(RouteSelectActivity.class, next(search));
	}

	static Intent toSearch() {
		// Copies the launch intent's extras, intentData included, onto an intent for route search.
		return new Intent(RuntimeEnvironment.getApplication(), RouteSearchActivity.class).putExtras(TestSupport.launch());
	}

	static ListView listShown(RouteSelectActivity select, int rows) {
		ListView list = select.findViewById(R.id.route_select_id);
		// getChildCount counts the row views laid out, so this waits until the rows are on screen.
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == rows));
		return list;
	}

	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchOpensListWithKindAndDuration() {
		RouteSelectActivity select = routeList(toSearch(), 3, 3);
		// Kind 3 and duration 3 reach the list screen as the strings 3 and 3.
		assertEquals("3", settings(select.getIntent()).getRouteType());
		assertEquals("3", settings(select.getIntent()).getRouteTime());
		ListView list = listShown(select, 2);
		// Row 1 is the first server route; row 0 is the free route, as the next test shows.
		assertEquals("Food and Shopping", text(list.getChildAt(1), R.id.title_id1));
		assertEquals("2〜3時間", text(list.getChildAt(1), R.id.title_id2));
	}

	@Test
	public void listShowsCityRoutesAndSavePickStartsGuide() {
		RouteSelectActivity select = routeList(toSearch(), 1, 2);
		ListView list = listShown(select, 2);
		// The free route's title is the free-route string after a newline.
		assertEquals("\n" + select.getString(R.string.route_name_free), text(list.getChildAt(0), R.id.title_id1));
		assertEquals("Town Walk", text(list.getChildAt(1), R.id.title_id1));
		assertEquals("1〜2時間", text(list.getChildAt(1), R.id.title_id2));
		ImageView thumb = list.getChildAt(1).findViewById(R.id.image_id);
		assertTrue(TestSupport.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120)); // the server's route photo

		list.performItemClick(list.getChildAt(1), 1, 1);
		// Picking a route and confirming the start dialog both saves the route and opens
		// OmoteBaseActivity.
		Intent guide = confirm(R.string.guide_beginning_dialog_message, select);
		assertEquals(OmoteBaseActivity.class.getName(), guide.getComponent().getClassName());
		RouteSettings stored = saved(select);
		assertEquals("0000000002", stored.getRouteCode());
		assertArrayEquals(new String[] {"222150002A", "222150005C", "222150003B", "222150011C", "222150007C"}, stored.getContentCds());
		// Starting from the list saves navi type 1; starting from the detail screen saves 0, and
		// the free route saves 2.
		assertEquals(1, stored.getNaviType());
		assertEquals("map", settings(guide).getMemoText());
	}

	@Test
	public void detailHandsRouteToPageOpensStopAndStartsGuide() {
		RouteSelectActivity select = routeList(toSearch(), 3, 3);
		ListView list = listShown(select, 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		RouteDetailActivity detail = start(RouteDetailActivity.class, next(select));
		assertEquals("Food and Shopping", ((TextView) detail.findViewById(R.id.route_nm_id)).getText().toString());
		WebView map = detail.findViewById(R.id.map_id);
		// The map page loaded first is the English local asset.
		assertEquals("file:///android_asset/route_detail_en.html", shadowOf(map).getLastLoadedUrl());

		// Calling onPageFinished by hand starts the JavaScript loads. holdTasks right after it
		// blocks the next background task, so the polyline URL can be read before the markers
		// replace it.
		shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
		CountDownLatch hold = holdTasks();
		assertTrue(TestSupport.waitFor(() -> shadowOf(map).getLastLoadedUrl().startsWith("javascript:void(setPolyline(")));
		// The polyline argument has four underscore-separated parts: two comma lists of six values
		// each, then the first value of each list again.
		assertEquals("javascript:void(setPolyline('35.308584,35.3089,35.3098,35.3081,35.3105,35.3119_"
				+ "138.934506,138.9334,138.934,138.9356,138.95,138.9657_35.308584_138.934506'));", shadowOf(map).getLastLoadedUrl());
		hold.countDown();
		assertTrue(TestSupport.waitFor(() -> shadowOf(map).getLastLoadedUrl().startsWith("javascript:void(setMaker(")));
		// setMaker gets the stop codes, then a matching list of two-digit values, the two lists
		// joined by an underscore.
		assertTrue(shadowOf(map).getLastLoadedUrl().startsWith("javascript:void(setMaker('222150007C,222150008C,222150005C,222150006C_04,04,03,03_"));

		// The page reports a tapped stop through a JavaScript alert whose message is the content
		// code; calling onJsAlert by hand plays that tap.
		shadowOf(map).getWebChromeClient().onJsAlert(map, "", "222150008C", jsResult());
		assertTrue(TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
		Intent stop = next(detail);
		assertEquals(ContentsDetailActivity.class.getName(), stop.getComponent().getClassName());
		// The stop's details travel in the end code and end name fields of RouteSettings, along
		// with memo route_detail.
		assertEquals("Kogen Cafe", settings(stop).getEndCode());
		assertTrue(settings(stop).getEndName().contains("Home-made cake and coffee."));
		assertEquals("route_detail", settings(stop).getMemoText());

		detail.findViewById(R.id.go_id).performClick();
		assertEquals(OmoteBaseActivity.class.getName(), confirm(R.string.guide_beginning_dialog_message, detail).getComponent().getClassName());
		RouteSettings stored = saved(detail);
		assertEquals("0000000004", stored.getRouteCode());
		// Route 0000000004 saves four stops, matching the four codes given to setMaker.
		assertEquals(4, stored.getContentCds().length);
		assertEquals(0, stored.getNaviType());
	}

	@Test
	public void noRoutesForPickLeavesFreeRouteWhichStartsFreeGuide() {
		RouteSelectActivity select = routeList(toSearch(), 4, 5);
		ListView list = listShown(select, 1);
		// Kind 4 with duration 5 has no routes, so only the free row shows and a toast says so.
		assertEquals(select.getString(R.string.error_no_route), ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent guide = confirm(R.string.guide_beginning_dialog_free, select);
		assertEquals(OmoteBaseActivity.class.getName(), guide.getComponent().getClassName());
		RouteSettings stored = saved(select);
		// A free guide saves navi type 2, no stops, and the free-route string as route name.
		assertEquals(2, stored.getNaviType());
		assertEquals(0, stored.getContentCds().length);
		assertEquals(select.getString(R.string.route_name_free), stored.getRouteName());
	}

	@Test
	public void timeoutsOfferRetryAndStopWithoutDataOpensNothing() {
		Intent dead = toSearch();
		String title = settings(dead).getTitle();
		settings(dead).setTitle(DEAD);
		RouteSelectActivity select = routeList(dead, 3, 3);
		// Eight seconds on the main looper is enough to bring up the retry dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		AlertDialog retry = dialog(R.string.error_no_data_dialog_message);
		select.searchCondition.setTitle(title); // the server answers again
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView list = listShown(select, 2);

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent toDetail = next(select);
		// The detail intent also gets the address with no answer, so its map data load runs into
		// the same retry.
		settings(toDetail).setTitle(DEAD);
		RouteDetailActivity detail = start(RouteDetailActivity.class, toDetail);
		WebView map = detail.findViewById(R.id.map_id);
		// Page start and finish are called by hand, since the shadow WebView does not run the
		// page.
		shadowOf(map).getWebViewClient().onPageStarted(map, shadowOf(map).getLastLoadedUrl(), null);
		shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		retry = dialog(R.string.error_no_data_dialog_message);
		// dataHolder is the settings the detail screen loads from, so restoring the title here
		// lets the retry succeed.
		detail.dataHolder.setTitle(title);
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> shadowOf(map).getLastLoadedUrl().startsWith("javascript:void(setMaker(")));

		// A code with no content on the server gives the no-contents toast and starts nothing.
		shadowOf(map).getWebChromeClient().onJsAlert(map, "", "2221599999", jsResult());
		assertTrue(TestSupport.waitFor(() -> detail.getString(R.string.error_no_contents).equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
