/*
 * Robolectric tests for the spot detail screen. Each test opens it through the Contents and
 * RouteTest helpers, then drives it by handing link URLs to its page as if the user tapped them.
 * The html, links and title helpers read back what the screen loaded into its WebView and title
 * view. Tests check the intent started next, the latest toast, the files written, or a publish log
 * line. Waits on TestSupport.waitFor are needed because spot data, voice and logging answers
 * arrive off the main thread.
 */
package com.raltetix.superposergotemba.command;

import static com.raltetix.superposergotemba.command.Contents.detail;
import static com.raltetix.superposergotemba.command.Contents.next;
import static com.raltetix.superposergotemba.command.Contents.page;
import static com.raltetix.superposergotemba.command.Contents.tap;
import static com.raltetix.superposergotemba.command.Contents.with;
import static com.raltetix.superposergotemba.command.RouteTest.dialog;
import static com.raltetix.superposergotemba.command.RouteTest.settings;
import static com.raltetix.superposergotemba.command.RouteTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Spot detail (job 3): the detail the server sends, rendered, and what each of its links does. */
@RunWith(RobolectricTestRunner.class)
public class ContentsRouteSelectDetailActivityTest {

	/**
	 * JUnit runs this after every test, failing ones included.
	 */
	@After
	public void closeProgress() {
		CommonUtils.dismissProgressDialog(); // a static of the app: leave none to the next test
	}

	static String html(ContentsRouteSelectDetailActivity detail) {
		// Only the last loadDataWithBaseURL call counts, so after a tap loads another spot this
		// returns the newer page.
		return shadowOf(page(detail)).getLastLoadDataWithBaseURL().data;
	}

	/** The links the rendered page offers, in page order. */
	static List<String> links(ContentsRouteSelectDetailActivity detail) {
		List<String> links = new ArrayList<>();
		// Only single-quoted href values written directly after "<a " are collected; "<a
		// href='coupon:'>" yields "coupon:". A link quoted with double quotes, or with another
		// attribute before href, would be missed.
		Matcher m = Pattern.compile("<a href='([^']*)'").matcher(html(detail));
		while (m.find()) {
			links.add(m.group(1));
		}
		return links;
	}

	static String title(ContentsRouteSelectDetailActivity detail) {
		// Yields an empty string while the screen has set no title, which the unknown-spot test
		// relies on.
		return ((TextView) detail.findViewById(R.id.title_id)).getText().toString();
	}

	@Test
	public void detailIsRenderedAndItsLinksGoDialAndBrowse() {
		ContentsRouteSelectDetailActivity detail = detail("shrine");
		assertEquals("Shinbashi Sengen Shrine", title(detail));
		assertTrue(html(detail).contains("An old shrine in the centre of town."));
		List<String> links = links(detail); // go, voice, phone, web
		// The exact count makes the fixed indexes below point at the intended links.
		assertEquals(4, links.size());

		tap(detail, links.get(2));
		// next takes one started intent per call, so each tap must be followed by its own next, in
		// the same order.
		Intent dial = next(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0550820001", dial.getDataString());
		tap(detail, links.get(3));
		Intent web = next(detail);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://shinbashi-sengen.example/", web.getDataString());

		tap(detail, links.get(0));
		Intent route = next(detail);
		// The route screen gets the spot id as via name, and a memo text naming this screen as the
		// sender.
		assertEquals(ContentsRouteDetailActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("222150002A", settings(route).getViaName());
		assertEquals("contents_route_select_detail", settings(route).getMemoText());
	}

	@Test
	public void voiceGuidePlaysOneAtATime() {
		// Every media source is reported as 60000 ms long, so the first guide is still playing
		// when the second tap comes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ContentsRouteSelectDetailActivity detail = detail("shrine");
		tap(detail, "http://localhost:18080/voice/contents/222150005C_en_US.mp3"); // a spot without a voice
		String noSound = detail.getString(R.string.error_no_sound);
		assertTrue(TestSupport.waitFor(() -> noSound.equals(ShadowToast.getTextOfLatestToast())));

		// The first tap on the voice link shows the take_data toast at once; canPlay turning false
		// marks playback as started.
		tap(detail, links(detail).get(1));
		assertEquals(detail.getString(R.string.take_data), ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.waitFor(() -> !detail.loader.canPlay())); // playing
		tap(detail, links(detail).get(1));
		// A tap during playback only warns and does not start a second guide.
		assertEquals(detail.getString(R.string.alert_plyaing_guide_voice), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void couponIsSavedToTheGalleryAndReported() {
		ContentsRouteSelectDetailActivity detail = detail("souvenir");
		assertTrue(html(detail).contains("<a href='coupon:'>"));
		tap(detail, "coupon:");
		// Answering No must neither start a screen nor save a file; the file count checked later
		// depends on this.
		dialog(R.string.coupon_beginning_dialog_message).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// A wait on an always-true condition, used here as in Guide.tick to let pending background
		// work be delivered before checking.
		TestSupport.waitFor(() -> true);
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Setting the frame before the second tap gives the captured coupon a 480 by 300 size.
		View coupon = detail.findViewById(R.id.contents_detail_back_id);
		ReflectionHelpers.setField(coupon, "mRight", 480); // Robolectric's WebView takes no frame from its layout
		ReflectionHelpers.setField(coupon, "mBottom", 300);
		tap(detail, "coupon:");
		dialog(R.string.coupon_beginning_dialog_message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent gallery = next(detail);
		assertEquals(DealsActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("contents_route_select_detail", settings(gallery).getMemoText());
		String[] saved = detail.getFilesDir().list();
		// Exactly one file must exist, named "coupongallery", then fourteen digits, then ".png".
		// Any leftover file in the files directory would break this.
		assertTrue(saved.length == 1 && saved[0].matches("coupongallery\\d{14}\\.png"));
		// The publish log carries the spot id and the locale.
		assertTrue(TestSupport.waitFor(() -> ContentsDetailActivityTest.logged("publish_deals 222150005C en_US") > 0));
	}

	@Test
	public void unknownSpotSaysSoAndALinkedSpotBecomesTheSpotActedOn() {
		// This via name matches no spot, so the screen opens with nothing to show.
		ContentsRouteSelectDetailActivity detail = start(ContentsRouteSelectDetailActivity.class,
				with(ContentsRouteSelectDetailActivity.class, s -> {
					s.setViaName("2221509999");
					s.setEndCode("?");
				}));
		String noContents = detail.getString(R.string.error_no_contents);
		// Loading must also be over, or the taps below could race the failed request.
		assertTrue(TestSupport.waitFor(() -> noContents.equals(ShadowToast.getTextOfLatestToast()) && !detail.isLoading));

		tap(detail, "http://localhost:18080/spot?contents_id=222150019C"); // a name for the small title
		// This answer fills only the small title and leaves the main title empty.
		assertTrue(TestSupport.waitFor(() -> ContentsDetailActivityTest.smallTitle(detail).equals("Higashi-Tanaka Community Hall")));
		assertEquals("", title(detail));
		tap(detail, "http://localhost:18080/spot?contents_id=222150007C");
		// A spot with full detail sets the title and clears the small title.
		assertTrue(TestSupport.waitFor(() -> "Fujimi Japanese Restaurant".equals(title(detail)) && !detail.isLoading));
		assertEquals("", ContentsDetailActivityTest.smallTitle(detail));
		tap(detail, "go:");
		RouteSettings go = settings(next(detail));
		// The go link uses the spot now shown, not the one the screen started with. The via name
		// gets its id, the end code its name, the via code its type, and the start position its
		// coordinates.
		assertEquals("222150007C Fujimi Japanese Restaurant 04 35.3089,138.9334", go.getViaName() + " " + go.getEndCode() + " " + go.getViaCode() + " " + go.getStartLatitude() + "," + go.getStartLongitude());
		// Counting before saving lets the check demand exactly one more log line for this spot.
		int logs = ContentsDetailActivityTest.logged("publish_deals 222150007C en_US");
		ContentsDetailActivityTest.saveCoupon(detail);
		assertTrue(TestSupport.waitFor(() -> ContentsDetailActivityTest.logged("publish_deals 222150007C en_US") == logs + 1));
	}

	@Test
	public void noAnswerInSevenSecondsOffersRetry() {
		ContentsRouteSelectDetailActivity detail = start(ContentsRouteSelectDetailActivity.class,
				with(ContentsRouteSelectDetailActivity.class, s -> {
					// The settings' title serves as the server address here; resetting it to
					// server_base_url below is what lets the retry succeed.
					s.setTitle(RouteTest.DEAD);
					s.setViaName("222150009C");
					s.setEndCode("Hotel Gotemba");
				}));
		// Eight seconds of main-looper time passes the seven-second wait, so the no-data dialog is
		// up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		detail.routeData.setTitle(detail.getString(R.string.server_base_url)); // and answers again
		// Retry asks again with routeData, which now holds the working address.
		dialog(R.string.error_no_data_dialog_message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> "Hotel Gotemba".equals(title(detail))));
	}
}
