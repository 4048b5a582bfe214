/*
 * Checks the side menu shared by the route search, route select, route detail, category search and
 * category results screens. checkMenu opens the menu and clicks each visible row from ROWS in
 * order, expecting the matching activity intent each time. It then takes the last intent opened,
 * the sound settings one, to check the memo it carries and where its back button leads. The test
 * walks from route search to a route list and a route detail, then the category screens, running
 * checkMenu on each.
 */
package com.raltetix.superposergotemba.command;

import static com.raltetix.superposergotemba.command.RouteTest.dialog;
import static com.raltetix.superposergotemba.command.RouteTest.next;
import static com.raltetix.superposergotemba.command.RouteTest.settings;
import static com.raltetix.superposergotemba.command.RouteTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side menu of the route and category screens (job 7). */
@RunWith(RobolectricTestRunner.class)
public class RouteMenuTest {

	/**
	 * Menu row ids paired with the activity each must start, in click order. The AR camera and map
	 * rows both lead to OmoteBaseActivity. The sound row comes last, so its intent is the one kept
	 * after the loop.
	 */
	static final Object[][] ROWS = {
		{R.id.slidingmenu_category_id, CategoryRouteSearchActivity.class},
		{R.id.slidingmenu_spotsearch_id, ContentsRouteSearchActivity.class},
		{R.id.slidingmenu_routesearch_id, RouteSearchActivity.class},
		{R.id.slidingmenu_viewspot_id, MapViewSpotActivity.class},
		{R.id.slidingmenu_coupon_search_id, DealsSelectActivity.class},
		{R.id.slidingmenu_arcamera_id, OmoteBaseActivity.class},
		{R.id.slidingmenu_map_id, OmoteBaseActivity.class},
		{R.id.slidingmenu_kinkyuji_jishin_id, KinkyujiInfoBaseActivity.class},
		{R.id.slidingmenu_language_id, LanguageSelectActivity.class},
		{R.id.slidingmenu_gallery_id, GalleryActivity.class},
		{R.id.slidingmenu_coupon_gallery_id, DealsActivity.class},
		{R.id.slidingmenu_help_id, RaltetixInfoActivity.class},
		{R.id.slidingmenu_sound_id, SoundSettingActivity.class},
	};

	/** Opens the menu, clicks every row shown, and goes back from the last (sound settings) by the memo. */
	static void checkMenu(Activity screen, String memo, Class<?> back) {
		screen.findViewById(R.id.menulist_button_id).performClick();
		// The help row being visible shows that the menu has opened.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.slidingmenu_help_id).getVisibility());
		Intent opened = null;
		for (Object[] row : ROWS) {
			View item = screen.findViewById((Integer) row[0]);
			// Rows a screen hides are skipped, so screens with fewer rows pass too.
			if (item.getVisibility() == View.VISIBLE) {
				item.performClick();
				opened = next(screen);
				assertEquals(((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
			}
		}
		// This relies on the sound row being visible, since opened holds the intent of the last
		// row clicked.
		assertEquals(memo, settings(opened).getMemoText());
		SoundSettingActivity sound = start(SoundSettingActivity.class, opened);
		sound.findViewById(R.id.back_button_id).performClick();
		assertEquals(back.getName(), next(sound).getComponent().getClassName());

		// The end row asks for confirmation with the application-end message rather than closing
		// at once.
		screen.findViewById(R.id.slidingmenu_end_id).performClick();
		dialog(R.string.application_end_dialog_message);
	}

	@Test
	public void menuRowsOpenTheirScreensAndBackReturnsByMemo() {
		checkMenu(start(RouteSearchActivity.class, RouteTest.toSearch()), "route_search", RouteSearchActivity.class);
		RouteSelectActivity select = RouteTest.routeList(RouteTest.toSearch(), 3, 3);
		ListView list = RouteTest.listShown(select, 2);
		checkMenu(select, "route_select", RouteSelectActivity.class);
		// Clicking the second row of the two-row list opens route detail.
		list.performItemClick(list.getChildAt(1), 1, 1);
		checkMenu(start(RouteDetailActivity.class, next(select)), "route_detail", RouteDetailActivity.class);

		checkMenu(start(CategoryRouteSearchActivity.class, CategoryTest.toSearch()), "category_route_search", CategoryRouteSearchActivity.class);
		CategoryRouteSelectActivity results = CategoryTest.results(0, "", 0, "");
		// The category results are waited for until 20 rows show, so the menu is checked on a
		// loaded screen.
		assertTrue(TestSupport.waitFor(() -> CategoryTest.rows(results.findViewById(R.id.contents_route_select_id)) == 20));
		checkMenu(results, "top", TopActivity.class); // the results' menu rows all set memo "top"
	}
}
