/*
 * Opens the emergency screen through KinkyujiInfoBaseActivityTest.openFromTop and plays the
 * shelter WebView's side by calling its clients directly. onPageFinished stands for the page load,
 * and onJsAlert for each message the page would send. The first message is the map centre; later
 * messages are shelter ids. The tests read the marker URL that results, the detail dialog or the
 * toast. The timeout test holds background work with RouteTest.holdTasks so the detail request has
 * to wait.
 */
package com.raltetix.superposergotemba.command.induce.shelter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;
import com.raltetix.superposergotemba.command.KinkyujiInfoBaseActivity;
import com.raltetix.superposergotemba.command.KinkyujiInfoBaseActivityTest;
import com.raltetix.superposergotemba.command.RouteTest;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shelter page of the emergency screen (menu row "shelters"), its page played through its clients. */
@RunWith(RobolectricTestRunner.class)
public class ShelterMapTest {

	/**
	 * Passed to both clients as the URL of the page that has loaded.
	 */
	static final String PAGE = "file:///android_asset/kinkyuji/shelter_map.html";

	KinkyujiInfoBaseActivity screen;
	WebView page;

	/** Opens the emergency screen; the shelter page loads with it and reports its centre; then the menu row. */
	void openShelters(String centre) {
		screen = KinkyujiInfoBaseActivityTest.openFromTop();
		page = screen.findViewById(R.id.map_shelter_id);
		// The page-finished call comes before the centre message, matching a page that loads
		// before it sends any alert.
		shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
		pageSays(centre);
		screen.findViewById(R.id.menulist_button_id).performClick();
		// The menu must be open before its shelter row is clicked.
		screen.findViewById(R.id.slidingmenu_shelter_id).performClick();
	}

	void pageSays(String message) {
		shadowOf(page).getWebChromeClient().onJsAlert(page, PAGE, message, new JsResult(r -> { }));
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void shelterMapShowsSheltersInRangeAndATappedShelter() {
		openShelters("35.308584,138.934506");
		// Waits for the page to be told which markers to draw.
		assertTrue(TestSupport.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:void(changeContentsMarker(")));
		String markers = shadowOf(page).getLastLoadedUrl();
		// nearest first, the designated shelter last; 222158102A lies 8 km away
		assertTrue(markers, markers.contains("('222158201A,222158101A,222158301A,222158401A,_82,81,83,84,_35.3108,"));

		pageSays("222158101A");
		assertTrue(TestSupport.waitFor(() -> dialogText().contains("Gotemba Elementary School")));
		// Each detail field appears as a bracketed label, a newline and the value.
		assertTrue(dialogText().contains("[電話番号]\n0550-82-1001"));
	}

	@Test
	public void shelterDetailLeavesOutEmptyFieldsAndToastsAnUnknownShelter() {
		openShelters("35.308584,138.934506");
		pageSays("222158301A"); // a park: no telephone
		assertTrue(TestSupport.waitFor(() -> dialogText().contains("Central Park")));
		// An empty field is left out entirely, label included.
		assertFalse(dialogText().contains("[電話番号]"));

		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The count is taken first so the wait below detects a new toast, not one left from
		// earlier.
		int toasts = ShadowToast.shownToastCount();
		pageSays("999999999A");
		assertTrue(TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts));
		assertEquals(screen.getString(R.string.error_no_contents), ShadowToast.getTextOfLatestToast());
		// An unknown id gives a toast and no dialog.
		assertEquals("", dialogText());
	}

	@Test
	public void shelterDetailOffersARetryWhenNoAnswerComesIn7Seconds() {
		openShelters("35.308584,138.934506");
		// The returned latch keeps background tasks waiting until countDown is called.
		CountDownLatch slowNetwork = RouteTest.holdTasks();
		pageSays("222158201A");
		// Eight seconds passes the seven-second limit, so the no-data dialog appears while the
		// request is still held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(screen.getString(R.string.error_no_data_dialog_message), dialogText());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The retry is pressed before the tasks are released. The detail that then arrives is the
		// answer to the retried request.
		slowNetwork.countDown();
		assertTrue(TestSupport.waitFor(() -> dialogText().contains("Civic Hall")));
	}
}
