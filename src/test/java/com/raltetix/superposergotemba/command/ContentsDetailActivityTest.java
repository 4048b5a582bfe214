/*
 * Opens spot details as a recommended route's map does, under the Japanese locale. It checks the
 * title, the page HTML, the handling of each link kind (voice, phone, web, linked spot, coupon)
 * and what the server logs. fromRoute builds the route screen with the route code and memo the
 * route list would set, reports a marker tap and returns the intent that follows. The small static
 * helpers read a screen's title and page HTML and play link taps. After each test the app's static
 * progress dialog is closed.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Spot detail, as a recommended route's map opens it (the helpers here serve the sight detail's tests too). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+ja-rJP")
public class ContentsDetailActivityTest {

	/**
	 * A voice URL whose download fails, used to see the error toast.
	 */
	static final String MISSING_VOICE = "http://localhost:18080/voice/contents/222150005C_ja_JP.mp3";

	@Before
	public void mediaPlayerPlaysWhatItIsGiven() {
		// Each source reports 1000 ms of audio with no preparation delay, so playback starts at
		// once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void closeProgress() {
		CommonUtils.dismissProgressDialog(); // a static of the app: leave none to the next test
	}

	/** The intent the route's map sends when the page reports a tap on the spot's marker. */
	static Intent fromRoute(String contentsNo) {
		Intent intent = TestSupport.launch();
		RouteSettings settings = (RouteSettings) intent.getSerializableExtra("intentData");
		settings.setRouteCode("0000000002"); // as the route list sets it for "まちなか散策コース"
		settings.setMemoText("route_select");
		RouteDetailActivity route = TestSupport.setup(Robolectric.buildActivity(RouteDetailActivity.class, intent.putExtra("intentData", settings)));
		// Plays the map page's report of a tap on this contents number's marker.
		DealsSelectActivityTest.alert(route.findViewById(R.id.map_id), contentsNo);
		assertTrue(TestSupport.waitFor(() -> shadowOf(route).peekNextStartedActivity() != null));
		return shadowOf(route).getNextStartedActivity();
	}

	static ContentsDetailActivity openFromRoute(String contentsNo) {
		return TestSupport.setup(Robolectric.buildActivity(ContentsDetailActivity.class, fromRoute(contentsNo)));
	}

	static WebView page(Activity detail) {
		return (WebView) ((LinearLayout) detail.findViewById(R.id.webview_layout_id)).getChildAt(0);
	}

	static String html(WebView view) {
		// The page is filled by loadDataWithBaseURL, so its HTML is that call's data.
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.title_id)).getText().toString();
	}

	/** The smaller title, for names too long for the big one. */
	static String smallTitle(Activity screen) {
		return ((TextView) screen.findViewById(R.id.small_title_id)).getText().toString();
	}

	/** The first link of the page that starts with start. */
	static String link(WebView page, String start) {
		// The start is quoted so that its characters match literally, and the link runs to the
		// next single quote; for the start "tel:" it returns the whole phone link.
		Matcher link = Pattern.compile("href='(" + Pattern.quote(start) + "[^']*)'").matcher(html(page));
		// A missing link fails with the start as its message.
		assertTrue(start, link.find());
		return link.group(1);
	}

	/** Plays a tap on a link of the page. */
	static void follow(WebView page, String url) {
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
	}

	static void assertStarted(Activity screen, String action, String data) {
		// Takes the started intent off the shadow's queue, so each call checks the next one.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(action, started.getAction());
		assertEquals(data, started.getDataString());
	}

	/** How often the server has logged entry (its "/logs"). */
	static int logged(String entry) {
		try (InputStream in = new URL("http://localhost:18080/logs").openStream()) {
			// Splitting with limit -1 keeps trailing empty parts, so the part count is one more
			// than the hits: "a x a" split on "a" gives three parts, two hits.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).split(Pattern.quote(entry), -1).length - 1;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Taps "use this coupon" and Yes. Robolectric's WebView draws nothing and keeps a 0x0 frame, so the
	 * hidden coupon view first gets the frame the screen's layout gives it on a device.
	 */
	static void saveCoupon(Activity detail) {
		WebView coupon = detail.findViewById(R.id.contents_detail_back_id);
		// mRight and mBottom are View's frame fields; setting them gives the coupon view a 480x300
		// frame.
		ReflectionHelpers.setField(coupon, "mRight", 480);
		ReflectionHelpers.setField(coupon, "mBottom", 300);
		follow(page(detail), link(page(detail), "coupon:"));
		// The coupon: link opens a confirmation dialog, which is the latest one shown.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.coupon_beginning_dialog_message), shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The save and the screen that follows run through the looper and background work, so the
		// test waits for the next start.
		assertTrue(TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
	}

	static void assertCouponPart(Activity detail, String description) {
		assertTrue(html(detail.findViewById(R.id.contents_detail_back_id)).contains(description));
		// The yellow background sits on the parent of the page's container.
		View background = (View) detail.findViewById(R.id.webview_layout_id).getParent();
		assertEquals(R.drawable.bg_yellow, shadowOf(background.getBackground()).getCreatedFromResId());
	}

	@Test
	public void detailFromTheServerItsLinksAndTheCouponSaved() {
		ContentsDetailActivity shrine = openFromRoute("222150002A");
		WebView page = page(shrine);
		assertEquals("新橋浅間神社", title(shrine));
		assertTrue(html(page).contains("町の中心にある古い神社。"));
		// The voice link is the first href under the server's voice path.
		String voice = link(page, "http://localhost:18080/voice/");
		follow(page, voice);
		// canPlay turns false while the voice plays, so the second tap only toasts.
		assertTrue(TestSupport.waitFor(() -> !shrine.session.canPlay()));
		follow(page, voice);
		assertEquals(shrine.getString(R.string.alert_plyaing_guide_voice), ShadowToast.getTextOfLatestToast());
		follow(page, link(page, "tel:"));
		assertStarted(shrine, Intent.ACTION_DIAL, "tel:0550820001");
		follow(page, link(page, "https:"));
		assertStarted(shrine, Intent.ACTION_VIEW, "https://shinbashi-sengen.example/");

		ContentsDetailActivity shop = openFromRoute("222150005C");
		assertCouponPart(shop, "お土産全品10%引き");
		// The server's log outlives each test, so the count taken before the save is the base.
		int logs = logged("publish_deals 222150005C ja_JP");
		saveCoupon(shop);
		assertEquals(1, shop.fileList().length);
		// The saved coupon is one PNG named coupongallery plus 14 digits.
		assertTrue(shop.fileList()[0].matches("coupongallery\\d{14}\\.png"));
		assertTrue(TestSupport.waitFor(() -> logged("publish_deals 222150005C ja_JP") == logs + 1));
		Intent gallery = shadowOf(shop).getNextStartedActivity();
		// The coupon gallery is told it came from the spot detail.
		assertEquals("contents_detail", ((RouteSettings) gallery.getSerializableExtra("intentData")).getMemoText());
		DealsActivity deals = TestSupport.setup(Robolectric.buildActivity(DealsActivity.class, gallery));
		// The gallery shows the saved coupon as a bitmap.
		assertNotNull(((BitmapDrawable) ((ImageView) deals.findViewById(R.id.gallery_detail_view_id)).getDrawable()).getBitmap());
	}

	@Test
	public void aFailedVoiceDownloadSaysSoAndLinkedSpotsBecomeTheSpotShown() {
		ContentsDetailActivity shrine = openFromRoute("222150002A");
		follow(page(shrine), MISSING_VOICE);
		// The failed download ends in the no-sound toast.
		assertTrue(TestSupport.waitFor(() -> shrine.getString(R.string.error_no_sound).equals(ShadowToast.getTextOfLatestToast())));
		follow(page(shrine), "contents_id:222150015C"); // a name for the small title
		assertTrue(TestSupport.waitFor(() -> smallTitle(shrine).equals("レストラン 桜 (ホテル2階)")));
		// A linked spot's name goes into one title and empties the other.
		assertEquals("", title(shrine));
		follow(page(shrine), "contents_id:222150005C");
		assertTrue(TestSupport.waitFor(() -> title(shrine).equals("御殿場みやげ館")));
		assertEquals("", smallTitle(shrine));
		// Following a linked spot replaces the page, coupon part included.
		assertTrue(html(page(shrine)).contains("coupon:"));
		assertCouponPart(shrine, "お土産全品10%引き");
		// No progress dialog stays open after the linked spot loads.
		assertFalse(CommonUtils.isProgressDialogShowing());

		saveCoupon(shrine); // and back from the coupon gallery
		DealsActivity deals = TestSupport.setup(Robolectric.buildActivity(DealsActivity.class, shadowOf(shrine).getNextStartedActivity()));
		// Back from the gallery starts the shop's spot detail again, coupon part included.
		deals.findViewById(R.id.back_button_id).performClick();
		ContentsDetailActivity shop = TestSupport.setup(Robolectric.buildActivity(ContentsDetailActivity.class, shadowOf(deals).getNextStartedActivity()));
		assertEquals("御殿場みやげ館", title(shop));
		assertTrue(html(page(shop)).contains("coupon:"));
		assertCouponPart(shop, "お土産全品10%引き");
	}

	@Test
	public void contentsLinkWithoutDataSaysSoAndClosesTheProgress() {
		ContentsDetailActivity shrine = openFromRoute("222150002A");
		// A contents number the server has no data for toasts the no-contents text.
		follow(page(shrine), "contents_id:222150099C");
		assertTrue(TestSupport.waitFor(() -> shrine.getString(R.string.error_no_contents).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(CommonUtils.isProgressDialogShowing());
	}
}
