/*
 * Robolectric tests for the results screen, which requests spots from the server for the settings
 * it was started with and lists them in pages. A first page of 20 rows shows with a footer;
 * scrolling to the end appends the next page and removes the footer once everything is loaded. A
 * pick hands the spot's code, name, kinds and position on to the detail screen. Empty results only
 * toast, while a server that gives no answer within seven seconds brings a retry question.
 */
package com.raltetix.superposergotemba.command;

import static com.raltetix.superposergotemba.command.Contents.next;
import static com.raltetix.superposergotemba.command.Contents.results;
import static com.raltetix.superposergotemba.command.Contents.with;
import static com.raltetix.superposergotemba.command.RouteTest.dialog;
import static com.raltetix.superposergotemba.command.RouteTest.settings;
import static com.raltetix.superposergotemba.command.RouteTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Results (job 2): pages of spots from the server, no hits, a timeout, and a pick. */
@RunWith(RobolectricTestRunner.class)
public class ContentsRouteSelectActivityTest {

	@After
	public void closeProgress() {
		CommonUtils.dismissProgressDialog(); // a static of the app: leave none to the next test
	}

	@Test
	public void nextPageIsAppendedAtTheEndAndAPickOpensTheSpot() {
		ContentsRouteSelectActivity select = results(""); // an empty keyword: every spot of the town
		ListView list = select.findViewById(R.id.contents_route_select_id);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 21)); // 20 rows and the footer
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("Mt. Fuji", ((TextView) list.getChildAt(0).findViewById(R.id.text_id)).getText().toString());

		list.setSelection(20); // scrolled to the end: page 1 follows
		// One more spot arrives, making 21 in all.
		assertTrue(TestSupport.waitFor(() -> select.contentsList.size() == 21));
		assertTrue(TestSupport.waitFor(() -> list.getFooterViewsCount() == 0)); // all loaded
		// The row is built from the adapter rather than read as a child of the list view.
		View last = list.getAdapter().getView(20, null, list);
		assertEquals("Koyama Community Hall", ((TextView) last.findViewById(R.id.text_id)).getText().toString());

		// Picking position 20 opens the detail screen with the spot's code as via name, its name
		// as end code and its position as start latitude and longitude.
		list.performItemClick(last, 20, 20);
		Intent toDetail = next(select);
		assertEquals(ContentsRouteSelectDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		RouteSettings spot = settings(toDetail);
		assertEquals("222150022C", spot.getViaName());
		assertEquals("Koyama Community Hall", spot.getEndCode());
		assertEquals("07", spot.getViaCode());
		assertEquals("01", spot.getMemo());
		assertEquals(35.27, spot.getStartLatitude(), 1e-9);
		assertEquals(138.96, spot.getStartLongitude(), 1e-9);
		// The memo names this screen for the way back.
		assertEquals("contents_route_select", spot.getMemoText());
	}

	@Test
	public void noHitsSayNoDataAndAskNothing() {
		ContentsRouteSelectActivity select = results("no such spot");
		String noData = select.getString(R.string.error_no_data);
		assertTrue(TestSupport.waitFor(() -> noData.equals(ShadowToast.getTextOfLatestToast())));
		// No adapter is set when there are no hits.
		assertNull(((ListView) select.findViewById(R.id.contents_route_select_id)).getAdapter());
		// Idling past the seven-second limit brings no retry question: the only dialog is the
		// progress, already closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the progress only, closed
	}

	@Test
	public void noAnswerInSevenSecondsOffersRetry() {
		// RouteTest.DEAD as the server title makes the request go unanswered.
		ContentsRouteSelectActivity select = start(ContentsRouteSelectActivity.class, with(ContentsRouteSelectActivity.class, s -> {
			s.setTitle(RouteTest.DEAD);
			s.setContentTypes(new String[0]); // as the menus leave it
			s.setRouteTitle(null);
		}));
		// Eight seconds of simulated main looper time pass the seven-second limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		AlertDialog retry = dialog(R.string.error_no_data_dialog_message);
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Retry sends the request again: requestPending is set and the progress shows.
		assertTrue(TestSupport.waitFor(() -> select.requestPending && CommonUtils.isProgressDialogShowing()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// The second timeout is declined; the dialog closes and no spot has been loaded.
		dialog(R.string.error_no_data_dialog_message).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		// contentsList may still be null, which counts as zero.
		assertEquals(0, select.contentsList == null ? 0 : select.contentsList.size());
	}
}
