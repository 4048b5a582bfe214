/*
 * Tests RaltetixInfoActivity, the help screen, opened either from the top screen's menu intent or
 * from a launch intent with memo top. The page test compares the HTML the WebView received with
 * what served fetches from the server itself. It then checks that a link click leaves the app and
 * that back returns to TopActivity. The timeout test points the title at a path that gets no
 * answer, advances the main looper past the wait to bring up the retry dialog, restores the
 * address and retries. swipeBack feeds a made-up left-edge fling to check the back gesture.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.time.Duration;
import java.util.Locale;
import java.util.Scanner;

/** The help page, reached from the top screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class RaltetixInfoActivityTest {

	/** The server's info page of the given type in the current language. */
	static String served(RouteSettings settings, int type) throws Exception {
		// Uses the settings' title as the server base and adds the type and the default locale's
		// string form. It returns the info_mng field of the first app_info entry, the text the
		// screen should show.
		URL url = new URL(settings.getTitle() + "/info/app/22215/" + type + "/" + Locale.getDefault());
		return new JSONObject(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next())
				.getJSONArray("app_info").getJSONObject(0).getString("info_mng");
	}

	static String shownHtml(WebView view) {
		// Stays null until the activity has called loadDataWithBaseURL; the tests wait on that as
		// the sign the page arrived.
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** A right fling from the screen's left edge, as a user swipes back. */
	static void swipeBack(Activity screen) {
		long t = SystemClock.uptimeMillis();
		// Four x positions, starting 5 pixels from the left edge and moving right, all at y 300.
		float[] xs = {5, 80, 160, 240};
		for (int i = 0; i < xs.length; i++) {
			// The first event is a down, the last an up and the ones between are moves, each 10 ms
			// after the one before. Rising x over 30 ms reads as a fast rightward fling.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			screen.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 300, 0));
		}
	}

	@Test
	public void helpFromTopShowsServerPageOpensLinksAndGoesBack() throws Exception {
		RaltetixInfoActivity info = TestSupport.setup(Robolectric.buildActivity(RaltetixInfoActivity.class,
				DealsSelectActivityTest.fromTop(R.id.slidingmenu_help_id)));

		WebView page = info.findViewById(R.id.info_id);
		assertTrue(TestSupport.waitFor(() -> shownHtml(page) != null));
		assertEquals(served(info.shareData, 1), shownHtml(page));

		// Returning true means the WebView does not load the link itself; the activity instead
		// starts a view intent for the same address.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:18080/faq.html"));
		Intent browser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://localhost:18080/faq.html"), browser.getData());

		info.findViewById(R.id.back_button_id).performClick();
		assertEquals(TopActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// Finishing can come after the click, hence the wait.
		assertTrue(TestSupport.waitFor(info::isFinishing));
	}

	@Test
	public void noAnswerIn7SecondsGivesRetryDialogAndRetryLoads() throws Exception {
		Intent intent = TestSupport.launch();
		RouteSettings settings = (RouteSettings) intent.getSerializableExtra("intentData");
		String base = settings.getTitle();
		settings.setTitle(base + "/gone"); // the server does not answer
		settings.setMemoText("top");
		RaltetixInfoActivity info = TestSupport.setup(Robolectric.buildActivity(RaltetixInfoActivity.class, intent.putExtra("intentData", settings)));
		// Moving the main looper on by 8 seconds passes the 7-second limit in the test name, which
		// brings up the retry dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(info.getString(R.string.error_no_data_dialog_message), shadowOf(dialog).getMessage().toString());

		info.shareData.setTitle(base); // and answers again
		// Retry loads again using shareData, so the title restored just above is what the second
		// request uses.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebView page = info.findViewById(R.id.info_id);
		assertTrue(TestSupport.waitFor(() -> shownHtml(page) != null));
		assertEquals(served(info.shareData, 1), shownHtml(page));
	}

	@Test
	public void swipeFromEdgeReturnsToTop() {
		Intent intent = TestSupport.launch();
		RouteSettings settings = (RouteSettings) intent.getSerializableExtra("intentData");
		// Memo top is what makes the back gesture below lead to TopActivity.
		settings.setMemoText("top");
		ActivityController<RaltetixInfoActivity> c = Robolectric.buildActivity(RaltetixInfoActivity.class, intent.putExtra("intentData", settings));
		RaltetixInfoActivity info = TestSupport.setup(c);
		// The activity gets window focus before the swipe, as it would once shown on a device.
		c.windowFocusChanged(true);
		swipeBack(info);
		assertEquals(TopActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}
}
