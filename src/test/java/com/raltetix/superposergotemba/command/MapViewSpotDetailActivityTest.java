/*
 * Tests reach the detail screen only through the sights map: fromMap opens the map at the town
 * centre, plays a marker tap and takes the intent the map started, so the detail gets exactly the
 * settings the map gives it. Helpers from ContentsDetailActivityTest read titles and page HTML,
 * follow links, count log lines and save coupons, while the PageCalls shadow records calls to the
 * page. Before each test the media player is given fixed media info so voice playback can start,
 * and after each the app's static progress dialog is dismissed.
 */
package com.raltetix.superposergotemba.command;

import static com.raltetix.superposergotemba.command.ContentsDetailActivityTest.assertCouponPart;
import static com.raltetix.superposergotemba.command.ContentsDetailActivityTest.assertStarted;
import static com.raltetix.superposergotemba.command.ContentsDetailActivityTest.follow;
import static com.raltetix.superposergotemba.command.ContentsDetailActivityTest.html;
import static com.raltetix.superposergotemba.command.ContentsDetailActivityTest.link;
import static com.raltetix.superposergotemba.command.ContentsDetailActivityTest.logged;
import static com.raltetix.superposergotemba.command.ContentsDetailActivityTest.page;
import static com.raltetix.superposergotemba.command.ContentsDetailActivityTest.saveCoupon;
import static com.raltetix.superposergotemba.command.ContentsDetailActivityTest.smallTitle;
import static com.raltetix.superposergotemba.command.ContentsDetailActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;
import com.raltetix.superposergotemba.command.DealsSelectActivityTest.PageCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Sight detail, as the sights map opens it when the page reports a tap on a marker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+ja-rJP", shadows = PageCalls.class)
public class MapViewSpotDetailActivityTest {

	@Before
	public void mediaPlayerPlaysWhatItIsGiven() {
		// Every media source is reported as 1000 ms long with no preparation delay, so playback
		// starts at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void closeProgress() {
		CommonUtils.dismissProgressDialog(); // a static of the app: leave none to the next test
	}

	static Intent fromMap(String contentsNo) {
		MapViewSpotActivity map = MapViewSpotActivityTest.openAtCentre();
		DealsSelectActivityTest.alert(MapViewSpotActivityTest.page(map), contentsNo);
		return shadowOf(map).getNextStartedActivity();
	}

	static MapViewSpotDetailActivity open(Intent intent) {
		MapViewSpotDetailActivity detail = TestSupport.setup(Robolectric.buildActivity(MapViewSpotDetailActivity.class, intent));
		// The activity's loading flag goes false once its content has been shown, so each test
		// starts on a filled page.
		assertTrue(TestSupport.waitFor(() -> !detail.loading));
		return detail;
	}

	@Test
	public void sightDetailRenderedItsLinkTheCouponSavedAndBackToTheMap() {
		MapViewSpotDetailActivity shop = open(fromMap("222150005C"));
		assertEquals("御殿場みやげ館", title(shop));
		assertTrue(html(page(shop)).contains("地元の名産品がそろうお店。"));
		assertCouponPart(shop, "お土産全品10%引き");
		follow(page(shop), link(page(shop), "tel:"));
		// The page's tel: link must start a dial intent with the shop's number.
		assertStarted(shop, Intent.ACTION_DIAL, "tel:0550820005");
		shop.findViewById(R.id.back_button_id).performClick();
		Intent map = shadowOf(shop).getNextStartedActivity();
		assertEquals(MapViewSpotActivity.class.getName(), map.getComponent().getClassName());
		// The back button reopens the map with the memo map_view_spot.
		assertEquals("map_view_spot", ((RouteSettings) map.getSerializableExtra("intentData")).getMemoText());

		// The count is taken before saving so the test can expect exactly one more publish_deals
		// line.
		int logs = logged("publish_deals 222150005C ja_JP");
		saveCoupon(shop);
		// The saved coupon image is named "coupongallery" plus 14 digits.
		assertTrue(shop.fileList()[0].matches("coupongallery\\d{14}\\.png"));
		assertTrue(TestSupport.waitFor(() -> logged("publish_deals 222150005C ja_JP") == logs + 1));
		Intent gallery = shadowOf(shop).getNextStartedActivity();
		assertEquals(DealsActivity.class.getName(), gallery.getComponent().getClassName());
	}

	@Test
	public void voicePlaysAfterAFailedOneAndTheWebLinkOpensTheBrowser() {
		MapViewSpotDetailActivity shrine = open(fromMap("222150002A"));
		WebView page = page(shrine);
		// The missing voice link is followed first so the error toast is seen before a working
		// voice plays.
		follow(page, ContentsDetailActivityTest.MISSING_VOICE);
		assertTrue(TestSupport.waitFor(() -> shrine.getString(R.string.error_no_sound).equals(ShadowToast.getTextOfLatestToast())));
		String voice = link(page, "http://localhost:18080/voice/");
		follow(page, voice);
		// Once the voice is playing canPlay is false, and following the link again only shows the
		// already-playing toast.
		assertTrue(TestSupport.waitFor(() -> !shrine.loader.canPlay()));
		follow(page, voice);
		assertEquals(shrine.getString(R.string.alert_plyaing_guide_voice), ShadowToast.getTextOfLatestToast());
		follow(page, link(page, "https:"));
		assertStarted(shrine, Intent.ACTION_VIEW, "https://shinbashi-sengen.example/");
	}

	@Test
	public void contentsLinkShowsThatSightWhoseCouponIsThenLoggedOrSaysThereIsNone() {
		MapViewSpotDetailActivity detail = open(fromMap("222150002A"));
		// Following a contents_id link loads that sight in place; this one fills the small title
		// and leaves the main title empty.
		follow(page(detail), "contents_id:222150015C"); // a name for the small title
		assertTrue(TestSupport.waitFor(() -> smallTitle(detail).equals("レストラン 桜 (ホテル2階)")));
		assertEquals("", title(detail));
		follow(page(detail), "contents_id:222150007C");
		assertTrue(TestSupport.waitFor(() -> title(detail).equals("和食処 富士見") && !CommonUtils.isProgressDialogShowing()));
		assertEquals("", smallTitle(detail));
		follow(page(detail), "go:");
		RouteSettings go = (RouteSettings) shadowOf(detail).getNextStartedActivity().getSerializableExtra("intentData");
		// The go: link starts a route to the shown sight, carrying its name, its via code and
		// start coordinates.
		assertEquals("和食処 富士見 04 35.3089,138.9334", go.getEndCode() + " " + go.getViaCode() + " " + go.getStartLatitude() + "," + go.getStartLongitude());
		int logs = logged("publish_deals 222150007C ja_JP");
		saveCoupon(detail);
		assertTrue(TestSupport.waitFor(() -> logged("publish_deals 222150007C ja_JP") == logs + 1));
		// The coupon gallery is built from the intent the save started; its back button returns an
		// intent that reopens this detail on the same sight.
		DealsActivity deals = TestSupport.setup(Robolectric.buildActivity(DealsActivity.class, shadowOf(detail).getNextStartedActivity()));
		deals.findViewById(R.id.back_button_id).performClick();
		assertEquals("和食処 富士見", title(open(shadowOf(deals).getNextStartedActivity()))); // back from the coupon gallery

		follow(page(detail), "contents_id:222150099C");
		// An id with no content gives the no-contents toast, and the progress dialog is closed
		// again.
		assertTrue(TestSupport.waitFor(() -> detail.getString(R.string.error_no_contents).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(CommonUtils.isProgressDialogShowing());
	}

	@Test
	public void noAnswerFromTheServerOffersARetryAfter7s() {
		Intent intent = fromMap("222150002A");
		RouteSettings settings = (RouteSettings) intent.getSerializableExtra("intentData");
		// The title is set to an address where nothing answers, so the first load fails.
		settings.setTitle("http://localhost:1/on2");
		MapViewSpotDetailActivity detail = TestSupport.setup(Robolectric.buildActivity(MapViewSpotDetailActivity.class, intent.putExtra("intentData", settings)));
		TestSupport.waitFor(() -> true);
		// Seven seconds of idling let the screen give up, close its progress dialog and offer the
		// retry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("データを取得できませんでした。再試行しますか？", shadowOf(retry).getMessage());
		assertFalse(CommonUtils.isProgressDialogShowing());
		// The activity's shareData title is the base its requests go to, so restoring it lets the
		// retry load the sight.
		detail.shareData.setTitle(detail.getString(R.string.server_base_url)); // and answers again
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> title(detail).equals("新橋浅間神社")));
	}
}
