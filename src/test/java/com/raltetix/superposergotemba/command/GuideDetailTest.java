package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The spot detail page, opened from a camera or map marker: the server's detail, its coupon part and links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Guide.Page.class, Guide.Lens.class})
public class GuideDetailTest {

	@Test
	public void cameraMarkerOpensDetailWithCouponWhoseLinksWorkAndCouponIsSaved() {
		OmoteBaseActivity guide = Guide.fromTopMenu(R.id.slidingmenu_arcamera_id);
		Guide.face(309);
		Guide.fix(35.3087, 138.9337);
		assertTrue(Guide.tickUntil(() -> Guide.markers(guide).size() > 1));
		Guide.tap(guide, "222150007C");
		assertTrue(TestSupport.waitFor(() -> Guide.page(guide) == 6));
		assertEquals("Fujimi Japanese Restaurant", title(guide));
		// The restaurant, which has a coupon, gets bg_yellow; the shrine in the next case gets
		// plain bg.
		assertEquals(R.drawable.bg_yellow, background(guide));
		WebView page = detailPage(guide);
		// getLastLoadDataWithBaseURL holds the HTML handed to the page, here containing the phone
		// link.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<a href='tel:0550820007'>0550-82-0007</a>"));
		WebView coupon = guide.findViewById(R.id.coupon_contents_detail_back_id);
		assertTrue(shadowOf(coupon).getLastLoadDataWithBaseURL().data.contains("Free dessert with any set meal"));

		// Calling the client directly stands in for the user tapping the link; a tel: URL must
		// become ACTION_DIAL carrying the same URI.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:0550820007");
		Intent dial = shadowOf(guide).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0550820007", dial.getDataString());

		Guide.tick(); // the page is laid out
		// The coupon: URL asks whether to start using the coupon, answered below.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "coupon:");
		assertEquals(guide.getString(R.string.coupon_beginning_dialog_message), Guide.dialog());
		Guide.answer(guide, AlertDialog.BUTTON_POSITIVE);
		// Agreeing switches to page 9, the coupon gallery.
		assertEquals(9, Guide.page(guide));
		// list()[0] works because the files directory starts empty here, so the coupon picture,
		// named coupongallery plus 14 digits, is its only entry.
		assertTrue(guide.getFilesDir().list()[0].matches("coupongallery\\d{14}\\.png"));
		assertTrue(((ImageView) guide.findViewById(R.id.coupon_gallery_detail_view_id)).getDrawable() != null);
		// ContentsDetailActivityTest.logged counts matching log lines; the deals publication names
		// the spot code and the en_US locale and arrives asynchronously, hence waitFor.
		assertTrue(TestSupport.waitFor(() -> ContentsDetailActivityTest.logged("publish_deals 222150007C en_US") > 0));
	}

	@Test
	public void mapMarkerOpensDetailWhoseLinksOpenTheSiteAndAnotherSpot() {
		OmoteBaseActivity guide = Guide.route("0000000002", "0");
		// Guide.alert hands the map page's alert the spot code, the path by which a map marker
		// opens its detail.
		Guide.alert(Guide.mapLoaded(guide), "222150002A");
		assertTrue(TestSupport.waitFor(() -> Guide.page(guide) == 6));
		assertEquals("Shinbashi Sengen Shrine", title(guide));
		assertEquals(R.drawable.bg, background(guide));
		WebView page = detailPage(guide);
		// An https link leaves the app as ACTION_VIEW with the URL unchanged.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://shinbashi-sengen.example/");
		Intent site = shadowOf(guide).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://shinbashi-sengen.example/", site.getDataString());

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///detail?contents_id=222150007C");
		assertTrue(TestSupport.waitFor(() -> "Fujimi Japanese Restaurant".equals(title(guide))));
		assertEquals(R.drawable.bg_yellow, background(guide));
		WebView coupon = guide.findViewById(R.id.coupon_contents_detail_back_id);
		assertTrue(shadowOf(coupon).getLastLoadDataWithBaseURL().data.contains("Free dessert with any set meal"));
	}

	@Test
	public void voiceLinkPlaysAndAVoiceTheServerLacksGivesAToast() {
		OmoteBaseActivity guide = Guide.route("0000000002", "0");
		Guide.alert(Guide.mapLoaded(guide), "222150002A");
		assertTrue(TestSupport.waitFor(() -> Guide.page(guide) == 6));
		// Every media source reports 1000 ms so a player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A one-element array lets the create listener's lambda record the player it sees.
		ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
		WebView page = detailPage(guide);
		String base = guide.getString(R.string.server_host);
		// Voice URLs are built from the server_host string plus the spot code and locale.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, base + "/voice/contents/222150002A_en_US.mp3");
		assertTrue(TestSupport.waitFor(() -> played[0] != null && played[0].getState() == ShadowMediaPlayer.State.STARTED));
		Guide.tick(); // it has played
		// 222150099A has no voice on the server, so the link ends in the error_no_sound toast
		// instead of a player.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, base + "/voice/contents/222150099A_en_US.mp3");
		assertTrue(TestSupport.waitFor(() -> guide.getString(R.string.error_no_sound).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void spotTheServerHasNoDetailForLeavesTheMapWithoutWaiting() {
		OmoteBaseActivity guide = Guide.route("0000000002", "0");
		// The server has no detail for 222150099A.
		Guide.alert(Guide.mapLoaded(guide), "222150099A");
		// The progress dialog shows at once and must close by itself.
		assertTrue(CommonUtils.isProgressDialogShowing());
		assertTrue(TestSupport.waitFor(() -> !CommonUtils.isProgressDialogShowing()));
		// Eight seconds, one more than the timeout cases wait, so a late retry dialog would have
		// appeared by now.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(0, Guide.page(guide));
		assertNull(Guide.dialog());
	}

	@Test
	public void unansweredDetailGivesRetryDialogWhoseRetryShowsIt() {
		OmoteBaseActivity guide = Guide.route("0000000002", "0");
		WebView map = Guide.mapLoaded(guide);
		String base = guide.appData.getTitle();
		guide.appData.setTitle(base + "/gone"); // the server stops answering
		Guide.alert(map, "222150002A");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(guide.getString(R.string.error_no_data_dialog_message), Guide.dialog());
		// The progress dialog is closed when the retry dialog is up.
		assertFalse(CommonUtils.isProgressDialogShowing());
		guide.appData.setTitle(base);
		// The positive button retries, now against the restored title, and the detail appears.
		Guide.answer(guide, AlertDialog.BUTTON_POSITIVE);
		assertTrue(TestSupport.waitFor(() -> Guide.page(guide) == 6));
		assertEquals("Shinbashi Sengen Shrine", title(guide));
	}

	private static String title(OmoteBaseActivity guide) {
		return ((TextView) guide.findViewById(R.id.title_id)).getText().toString();
	}

	private static int background(OmoteBaseActivity guide) {
		// getCreatedFromResId gives the drawable resource the background was created from,
		// compared against R.drawable ids.
		return shadowOf(guide.findViewById(R.id.base_contents_detail_bg_id).getBackground()).getCreatedFromResId();
	}

	private static WebView detailPage(OmoteBaseActivity guide) {
		// The detail WebView has no id of its own; it is the first child of webview_layout_id.
		return (WebView) ((ViewGroup) guide.findViewById(R.id.webview_layout_id)).getChildAt(0);
	}
}
