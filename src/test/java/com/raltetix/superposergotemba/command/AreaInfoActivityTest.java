/*
 * Opens the area info page from the app's start settings and checks that it shows the server's
 * page under the info title. It also checks that a swipe back starts the top screen and finishes
 * the page. Last, an unanswered request must end in a retry dialog whose retry loads the page once
 * the server answers.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The area info page (nothing in the app opens it; started here as the top screen would, memo "top"). */
@RunWith(RobolectricTestRunner.class)
public class AreaInfoActivityTest {

	@Test
	public void areaInfoShowsServerPageAndSwipesBackToTop() throws Exception {
		Intent intent = TestSupport.launch();
		RouteSettings settings = (RouteSettings) intent.getSerializableExtra("intentData");
		settings.setMemoText("top");
		// The edited settings replace the intent's intentData extra, so the screen starts with
		// memo "top".
		ActivityController<AreaInfoActivity> c = Robolectric.buildActivity(AreaInfoActivity.class, intent.putExtra("intentData", settings));
		AreaInfoActivity area = TestSupport.setup(c);
		WebView page = area.findViewById(R.id.info_id);
		// The page arrives from the server, so the main looper is stepped until it holds HTML.
		assertTrue(TestSupport.waitFor(() -> RaltetixInfoActivityTest.shownHtml(page) != null));
		assertEquals(area.getString(R.string.info_name), ((TextView) area.findViewById(R.id.title_id)).getText().toString());
		assertEquals(RaltetixInfoActivityTest.served(settings, 1), RaltetixInfoActivityTest.shownHtml(page));

		c.windowFocusChanged(true);
		RaltetixInfoActivityTest.swipeBack(area);
		assertEquals(TopActivity.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
		assertTrue(TestSupport.waitFor(area::isFinishing));
	}

	@Test
	public void noAnswerIn7SecondsGivesRetryDialogAndRetryLoads() throws Exception {
		Intent intent = TestSupport.launch();
		RouteSettings settings = (RouteSettings) intent.getSerializableExtra("intentData");
		String base = settings.getTitle();
		settings.setTitle(base + "/gone"); // the server does not answer
		AreaInfoActivity area = TestSupport.setup(Robolectric.buildActivity(AreaInfoActivity.class, intent.putExtra("intentData", settings)));
		// Running the main looper 8 s past setup goes beyond the 7-second wait, so the error
		// dialog is up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(area.getString(R.string.error_no_data_dialog_message), shadowOf(dialog).getMessage().toString());

		// Points the screen's own settings back at the live server before the retry.
		area.intentData.setTitle(base); // and answers again
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebView page = area.findViewById(R.id.info_id);
		// The page loading is the proof that the retry worked.
		assertTrue(TestSupport.waitFor(() -> RaltetixInfoActivityTest.shownHtml(page) != null));
	}
}
