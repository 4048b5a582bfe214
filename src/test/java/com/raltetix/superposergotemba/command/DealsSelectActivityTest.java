/*
 * Tests for the coupon search screen under a Japanese locale. A WebView shadow records every URL
 * the app loads into its pages. Setup opens the screen from the top screen's menu, reports the map
 * page as loaded, and waits for the two coupon cards. Tests then play the page's alert messages (a
 * position or a coupon id) through the chrome client and check the javascript calls sent to the
 * page, the cards shown and the screen opened. fromTop and alert are shared helpers that other
 * tests in this package call.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Coupon search: the coupons around the map centre, on the list and on the map page (ja_JP only). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+ja-rJP", shadows = DealsSelectActivityTest.PageCalls.class)
public class DealsSelectActivityTest {

	/** Robolectric's WebView keeps only the last URL; this keeps every call the app sends its pages. */
	@Implements(WebView.class)
	public static class PageCalls extends ShadowWebView {
		/**
		 * One static list for every WebView, cleared before each test so index 0 is the first load
		 * of this test.
		 */
		static final List<String> SENT = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Recorded before delegating, so the base shadow still keeps its last URL.
			SENT.add(url);
			super.loadUrl(url);
		}
	}

	/** The intent the top screen sends for its tile or menu row; the top screen is then closed. */
	static Intent fromTop(int view) {
		// The top screen is built from the launch intent, so the tile or menu row acts as on a
		// normal start.
		ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class, TestSupport.launch());
		TopActivity top = TestSupport.setup(controller);
		top.findViewById(view).performClick();
		// The started intent is read after the top screen is destroyed; the shadow keeps it.
		controller.pause().stop().destroy();
		return shadowOf(top).getNextStartedActivity();
	}

	/** Plays the page's alert(message). */
	static void alert(WebView page, String message) {
		// The URL is empty, and the JsResult ignores whatever the screen does with it.
		shadowOf(page).getWebChromeClient().onJsAlert(page, "", message, new JsResult(result -> { }));
	}

	private DealsSelectActivity screen;
	private WebView map;
	private Gallery list;

	@Before
	public void openFromTop() {
		PageCalls.SENT.clear();
		screen = TestSupport.setup(Robolectric.buildActivity(DealsSelectActivity.class, fromTop(R.id.slidingmenu_coupon_search_id)));
		map = screen.findViewById(R.id.coupon_map_id);
		list = screen.findViewById(R.id.coupon_gallery_id);
		// Reports the map page as loaded, as a device would; the page calls checked below come
		// after this.
		shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
		// The search answer arrives in the background; the time text is filled last, so it marks
		// the cards as complete.
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 2 && text(0, R.id.shop_time_id).length() > 0));
	}

	private String text(int card, int view) {
		return ((TextView) list.getChildAt(card).findViewById(view)).getText().toString();
	}

	@Test
	public void couponsNearTheCentreListedWithTimeLeftPutOnTheMapAndOpened() {
		assertEquals("file:///android_asset/deals.html", PageCalls.SENT.get(0));
		assertTrue(PageCalls.SENT.contains("javascript:void(myLocation('35.308584,138.934506'));"));
		// The argument lists ids, then type codes, then latitudes, then longitudes. Each group
		// except the first starts with "_" and every value ends with a comma. Card order follows
		// this id order.
		assertTrue(PageCalls.SENT.contains("javascript:void(changeContentsMarker(\"222150007C,222150005C,_04,03,_35.3089,35.3081,_138.9334,138.9356,\"));"));
		assertEquals("和食処 富士見", text(0, R.id.shop_title_id));
		assertEquals("お土産全品10%引き", text(1, R.id.shop_deals_text_id));
		// The message argument shows the actual text if the days pattern does not match.
		assertTrue(text(1, R.id.shop_time_id), text(1, R.id.shop_time_id).matches("残り日数\n\\d+日"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertOpened("222150005C");
		alert(map, "222150007C");
		// Tapping a card and an alert carrying a coupon id from the map page both open the detail
		// screen for that coupon.
		assertOpened("222150007C");
	}

	private void assertOpened(String contentsNo) {
		// Each call takes the next started intent, so every open must be followed by exactly one
		// check.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(CategoryRouteSelectDetailActivity.class.getName(), next.getComponent().getClassName());
		RouteSettings settings = (RouteSettings) next.getSerializableExtra("intentData");
		assertEquals(contentsNo, settings.getViaName());
		assertEquals("deals_select", settings.getMemoText());
	}

	@Test
	public void movingTheMapSearchesAgainOnlyPast100m() {
		alert(map, "35.309,138.93357"); // 97 m; a search there would list only the coupon 19 m away
		// About 3 km east: this move is far enough to search again.
		alert(map, "35.3119,138.9657");
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1));
		assertEquals("アウトレットモール", text(0, R.id.shop_title_id));
		assertTrue(PageCalls.SENT.contains("javascript:void(changeContentsMarker(\"222150006C,_03,_35.3119,_138.9657,\"));"));
		// No marker call lists the coupon near the 97 m point alone, so that short move sent no
		// search.
		assertTrue(PageCalls.SENT.stream().noneMatch(call -> call.startsWith("javascript:void(changeContentsMarker(\"222150007C,_")));
	}

	@Test
	public void couponSavedOnAnOpenedSpotReturnsToItFromTheCouponGallery() {
		list.performItemClick(list.getChildAt(1), 1, 1);
		CategoryRouteSelectDetailActivity detail = RouteTest.start(CategoryRouteSelectDetailActivity.class, RouteTest.next(screen));
		WebView page = ContentsDetailActivityTest.page(detail);
		assertTrue(TestSupport.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadDataWithBaseURL().data).contains("href='coupon:'")));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "coupon:");
		// Confirming the coupon dialog opens the coupon gallery. Its back button must return to
		// the spot it was saved from, carrying that spot's id.
		DealsActivity coupons = RouteTest.start(DealsActivity.class, RouteTest.confirm(R.string.coupon_beginning_dialog_message, detail));
		coupons.findViewById(R.id.back_button_id).performClick();
		Intent back = RouteTest.next(coupons);
		assertEquals(CategoryRouteSelectDetailActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("222150005C", RouteTest.settings(back).getViaName());
	}

	@Test
	public void anEmptyReplyKeepsTheCardsShownAndWhatTheyOpen() {
		alert(map, "35.2,138.8"); // no coupon there
		// Waits for the background reply before checking that the cards were left as they were.
		TestSupport.waitForTasks();
		assertEquals(2, list.getChildCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertOpened("222150005C");
	}

	@Test
	public void menuRowsOpenTheirScreensWhichReturnHere() {
		// Rows and screens pair up by index, so both lists must keep the same length and order.
		int[] rows = {R.id.slidingmenu_language_id, R.id.slidingmenu_sound_id, R.id.slidingmenu_gallery_id, R.id.slidingmenu_coupon_gallery_id, R.id.slidingmenu_help_id};
		List<Class<? extends Activity>> screens = List.of(LanguageSelectActivity.class, SoundSettingActivity.class, GalleryActivity.class, DealsActivity.class, RaltetixInfoActivity.class);
		for (int i = 0; i < rows.length; i++) {
			// The menu is opened again on each pass, since tapping a row leaves it.
			screen.findViewById(R.id.menulist_button_id).performClick();
			screen.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
			Activity opened = TestSupport.setup(Robolectric.buildActivity(screens.get(i), intent));
			opened.findViewById(R.id.back_button_id).performClick();
			// Each screen's back button must return to this search screen, not to the top screen.
			assertEquals(DealsSelectActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
