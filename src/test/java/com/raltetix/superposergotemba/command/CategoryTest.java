/*
 * Drives category search as a user would: pick a category and a sub-category, open the result
 * list, page through it, then open a spot's detail, play its voice, route to it and save its
 * coupon. Helpers chain the screens by starting each one from the intent the previous one sent.
 * The tests check what each screen shows and hands on, and how timeouts offer a retry.
 */
package com.raltetix.superposergotemba.command;

import static com.raltetix.superposergotemba.command.RouteTest.DEAD;
import static com.raltetix.superposergotemba.command.RouteTest.confirm;
import static com.raltetix.superposergotemba.command.RouteTest.dialog;
import static com.raltetix.superposergotemba.command.RouteTest.jsResult;
import static com.raltetix.superposergotemba.command.RouteTest.next;
import static com.raltetix.superposergotemba.command.RouteTest.saved;
import static com.raltetix.superposergotemba.command.RouteTest.settings;
import static com.raltetix.superposergotemba.command.RouteTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Category search: search, results, spot detail (jobs 4-6) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	/** Category search opened from the start; category and sub-category picked; the results opened by the search button. */
	static CategoryRouteSelectActivity results(int category, String code, int sub, String subCode) {
		return results(toSearch(), category, code, sub, subCode);
	}

	static Intent toSearch() {
		// Copies every extra of the start intent, intentData among them, onto an intent for the
		// search screen.
		return new Intent(RuntimeEnvironment.getApplication(), CategoryRouteSearchActivity.class).putExtras(TestSupport.launch());
	}

	static CategoryRouteSelectActivity results(Intent intent, int category, String code, int sub, String subCode) {
		CategoryRouteSearchActivity search = start(CategoryRouteSearchActivity.class, intent);
		Spinner subs = search.findViewById(R.id.category_sub_type_select_id);
		((Spinner) search.findViewById(R.id.category_type_select_id)).setSelection(category);
		// The category index picks the code held in routeTitle; for example, index 8 gives "07".
		// The sub-category spinner fills later, so the wait also needs more than sub entries
		// before one is chosen.
		assertTrue(TestSupport.waitFor(() -> code.equals(search.intentData.getRouteTitle()) && subs.getCount() > sub));
		subs.setSelection(sub);
		// Choosing the sub-category puts its code first in contentTypes; index 0 gives "", as in
		// the searches for all.
		assertTrue(TestSupport.waitFor(() -> subCode.equals(search.intentData.getContentTypes()[0])));
		search.findViewById(R.id.category_route_search_id).performClick();
		return start(CategoryRouteSelectActivity.class, next(search));
	}

	static int rows(ListView list) {
		// Counts the result rows: the loading footer is left out, and a list with no adapter yet
		// has none.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	/** Scrolls the list to the row and lets it lay out on the next frame. */
	static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		// Running 100 ms of the main looper covers the frame on which the list lays out the new
		// rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static View row(ListView list, int position) {
		// Children exist only for laid-out rows, so, for example, position 20 with row 15 first
		// visible is child 5.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void searchOpensResultsOfCategoryAndSubCategory() {
		CategoryRouteSelectActivity select = results(8, "07", 1, "01");
		// The result screen receives category "07" as routeTitle and the single sub-category "01"
		// as contentTypes.
		RouteSettings sent = settings(select.getIntent());
		assertEquals("07", sent.getRouteTitle());
		assertArrayEquals(new String[] {"01"}, sent.getContentTypes());
		ListView list = select.findViewById(R.id.contents_route_select_id);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 6));
		assertEquals("Hagiwara Community Hall", ((TextView) list.getChildAt(0).findViewById(R.id.text_id)).getText().toString());
	}

	@Test
	public void resultsAppendNextPageAtListEndAndPickOpensDetail() {
		// Index 0 everywhere searches all categories; the first page is 20 rows with one loading
		// footer below.
		CategoryRouteSelectActivity select = results(0, "", 0, "");
		ListView list = select.findViewById(R.id.contents_route_select_id);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 20));
		assertEquals(1, list.getFooterViewsCount());
		// The loading footer, tapped before a scroll asks for the next page that would replace it.
		list.performItemClick(null, 20, list.getItemIdAtPosition(20));
		assertNull(shadowOf(select).peekNextStartedActivity());

		// Showing row 19, the last of the page, asks for the next page; it brings one row, 21 in
		// all, and the footer is gone.
		scrollTo(list, 19);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 21));
		scrollTo(list, 20);
		assertEquals("Koyama Community Hall", ((TextView) row(list, 20).findViewById(R.id.text_id)).getText().toString());
		assertEquals(0, list.getFooterViewsCount());

		// Picking row 20 hands on the spot's code in viaName, its name in endCode and the result
		// screen in memoText.
		list.performItemClick(row(list, 20), 20, 20);
		RouteSettings picked = settings(next(select));
		assertEquals("222150022C", picked.getViaName());
		assertEquals("Koyama Community Hall", picked.getEndCode());
		assertEquals("category_route_select", picked.getMemoText());
	}

	@Test
	public void spotDetailRendersPlaysVoiceAndGoesThere() {
		// A one-element array lets the create listener's lambda pass the player out.
		MediaPlayer[] player = new MediaPlayer[1];
		// Every media source is given a 1000 ms length with no preparation delay, so playback can
		// start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		CategoryRouteSelectActivity select = results(3, "02", 0, "");
		ListView list = select.findViewById(R.id.contents_route_select_id);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 3));
		list.performItemClick(list.getChildAt(0), 0, 0);
		CategoryRouteSelectDetailActivity detail = start(CategoryRouteSelectDetailActivity.class, next(select));

		WebView page = (WebView) ((ViewGroup) detail.findViewById(R.id.webview_layout_id)).getChildAt(0);
		// The detail arrives as HTML through loadDataWithBaseURL, so the wait is on that data's
		// text.
		assertTrue(TestSupport.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadDataWithBaseURL().data).contains("An old shrine in the centre of town.")));
		assertEquals("Shinbashi Sengen Shrine", ((TextView) detail.findViewById(R.id.title_id)).getText().toString());

		// Takes the voice link's href out of the page HTML.
		Matcher voice = Pattern.compile("<div id='voice'><a href='([^']+)'").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertTrue(voice.find());
		// Robolectric's WebView follows no links, so taps are played through its WebViewClient.
		// The first tap plays the voice; the second, made while it plays, only shows a toast.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, voice.group(1));
		assertTrue(TestSupport.waitFor(() -> player[0] != null && player[0].isPlaying()));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, voice.group(1));
		assertEquals(detail.getString(R.string.alert_plyaing_guide_voice), ShadowToast.getTextOfLatestToast());

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "go:");
		ContentsRouteDetailActivity route = start(ContentsRouteDetailActivity.class, next(detail));
		ContentsRouteDetailActivityTest.fix(route, 35.3086, 138.9345, 10);
		WebView map = route.findViewById(R.id.map_id);
		// The page-finished callback is played by hand, and it leads to the route call on the map
		// page.
		shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
		// autoRoad gets the fix and the spot as latitude_longitude pairs joined by underscores:
		// 35.3086_138.9345, then 35.30942_138.9352.
		assertTrue(TestSupport.waitFor(() -> "javascript:void(autoRoad('35.3086_138.9345_35.30942_138.9352'));".equals(shadowOf(map).getLastLoadedUrl())));
		// The page's alert returns the road points, each as index,latitude,longitude, joined by
		// underscores.
		shadowOf(map).getWebChromeClient().onJsAlert(map, "", "road_data:0,35.3086,138.9345_1,35.30942,138.9352", jsResult());

		route.findViewById(R.id.go_id).performClick();
		// Go shows the guide-start question, and the guide screen follows once it is accepted.
		Intent guide = confirm(R.string.guide_beginning_dialog_message, route);
		assertEquals(OmoteBaseActivity.class.getName(), guide.getComponent().getClassName());
		// The stored guide holds the one spot, its latitude and navigation type 3.
		RouteSettings stored = saved(route);
		assertArrayEquals(new String[] {"222150002A"}, stored.getContentCds());
		assertEquals(35.30942, stored.getContentLatitudes()[0], 1e-9);
		assertEquals(3, stored.getNaviType());
	}

	@Test
	public void categoryWithoutSpotsShowsNoData() {
		// Sub-category 2 ("02") of category 8 has no spots, so the screen toasts the no-data text
		// and lists nothing.
		CategoryRouteSelectActivity select = results(8, "07", 2, "02");
		assertTrue(TestSupport.waitFor(() -> select.getString(R.string.error_no_data).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, rows(select.findViewById(R.id.contents_route_select_id)));
	}

	@Test
	public void resultTimeoutsOfferRetryAndLetTheNextPageLoadLater() {
		Intent dead = toSearch();
		// Keeps the working base URL before the settings are pointed at DEAD.
		String title = settings(dead).getTitle();
		settings(dead).setTitle(DEAD);
		CategoryRouteSelectActivity select = results(dead, 0, "", 0, "");
		ListView list = select.findViewById(R.id.contents_route_select_id);
		// 8 s of looper time lets the unanswered request time out into the retry dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		AlertDialog retry = dialog(R.string.error_no_data_dialog_message);
		RouteSettings held = settings(select.getIntent()); // the settings the screen holds
		held.setTitle(title); // the server answers again
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> rows(list) == 20));

		// With the server dead again, the next-page request at row 19 fails and the list stays at
		// 20 rows.
		held.setTitle(DEAD);
		scrollTo(list, 19);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(20, rows(list));
		held.setTitle(title);
		// A later scroll asks again, and with the server back the 21st row arrives.
		scrollTo(list, 18);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 21));
	}

	@Test
	public void detailTimeoutOffersRetry() {
		CategoryRouteSelectActivity select = results(5, "04", 0, "");
		ListView list = select.findViewById(R.id.contents_route_select_id);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 3));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent toDetail = next(select);
		String title = settings(toDetail).getTitle();
		settings(toDetail).setTitle(DEAD);
		CategoryRouteSelectDetailActivity detail = start(CategoryRouteSelectDetailActivity.class, toDetail);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		AlertDialog retry = dialog(R.string.error_no_data_dialog_message);
		// The detail screen's own routeData is pointed back at the live server before the retry.
		detail.routeData.setTitle(title);
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> "Kogen Cafe".equals(((TextView) detail.findViewById(R.id.title_id)).getText().toString())));
	}

	@Test
	public void couponSaveLogsItAndOpensCoupons() {
		CategoryRouteSelectActivity select = results(5, "04", 0, "");
		ListView list = select.findViewById(R.id.contents_route_select_id);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 3));
		list.performItemClick(list.getChildAt(0), 0, 0);
		CategoryRouteSelectDetailActivity detail = start(CategoryRouteSelectDetailActivity.class, next(select));
		WebView page = (WebView) ((ViewGroup) detail.findViewById(R.id.webview_layout_id)).getChildAt(0);
		assertTrue(TestSupport.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadDataWithBaseURL().data).contains("href='coupon:'")));
		// A spot with a coupon gets the yellow background, and the hidden coupon view holds the
		// coupon's text.
		assertEquals(R.drawable.bg_yellow, shadowOf(detail.findViewById(R.id.category_detail_bg_id).getBackground()).getCreatedFromResId());
		assertTrue(String.valueOf(shadowOf((WebView) detail.findViewById(R.id.contents_detail_back_id)).getLastLoadDataWithBaseURL().data).contains("Free dessert with any set meal"));

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "coupon:");
		// The coupon: link asks before saving; accepting opens the coupon list with the detail
		// screen as memo.
		Intent coupons = confirm(R.string.coupon_beginning_dialog_message, detail);
		assertEquals(DealsActivity.class.getName(), coupons.getComponent().getClassName());
		assertEquals("category_route_select_detail", settings(coupons).getMemoText());
		// logged counts the line in the server's log, which names the spot and the en_US locale.
		assertTrue(TestSupport.waitFor(() -> ContentsDetailActivityTest.logged("publish_deals 222150007C en_US") > 0));
	}
}
