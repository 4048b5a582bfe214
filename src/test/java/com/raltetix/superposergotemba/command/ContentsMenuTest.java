/*
 * Robolectric tests drive the side menu of three spot search screens by clicking its toggle button
 * and rows. Each test reads the intent that a click started and checks its target class and the
 * route settings it carries. The static row helper opens the menu, taps one row, takes the started
 * intent and closes the menu again, so one screen instance serves for every row. ROWS and OPENS
 * are parallel arrays: the row at each index must open the activity at the same index. The class
 * runs under a Japanese locale, and an @After hook dismisses the app's static progress dialog
 * after each test.
 */
package com.raltetix.superposergotemba.command;

import static com.raltetix.superposergotemba.command.Contents.next;
import static com.raltetix.superposergotemba.command.Contents.with;
import static com.raltetix.superposergotemba.command.RouteTest.dialog;
import static com.raltetix.superposergotemba.command.RouteTest.settings;
import static com.raltetix.superposergotemba.command.RouteTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The side menu of the spot search screens (job 5): each row, the way back, the app's end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+ja-rJP") // the coupon rows show in Japanese only
public class ContentsMenuTest {

	/**
	 * Menu rows in the same order as OPENS; both arrays are read through one shared index, so
	 * adding or moving a row means changing both in step.
	 */
	static final int[] ROWS = {R.id.slidingmenu_category_id, R.id.slidingmenu_routesearch_id, R.id.slidingmenu_viewspot_id,
			R.id.slidingmenu_coupon_search_id, R.id.slidingmenu_language_id, R.id.slidingmenu_sound_id,
			R.id.slidingmenu_gallery_id, R.id.slidingmenu_coupon_gallery_id, R.id.slidingmenu_help_id};
	/**
	 * The activity each row in ROWS must start, index for index; for example ROWS[5], the sound
	 * row, must open SoundSettingActivity.
	 */
	static final Class<?>[] OPENS = {CategoryRouteSearchActivity.class, RouteSearchActivity.class, MapViewSpotActivity.class,
			DealsSelectActivity.class, LanguageSelectActivity.class, SoundSettingActivity.class,
			GalleryActivity.class, DealsActivity.class, RaltetixInfoActivity.class};

	/**
	 * Runs after every test method, whether it passed or failed.
	 */
	@After
	public void closeProgress() {
		CommonUtils.dismissProgressDialog(); // a static of the app: leave none to the next test
	}

	/** Opens the menu, taps the row and returns the screen it starts. */
	static Intent row(Activity screen, int row) {
		// The menu button toggles the menu open; the row must be visible before it is clicked, or
		// the assertion below fails first.
		screen.findViewById(R.id.menulist_button_id).performClick();
		assertTrue(screen.findViewById(row).isShown());
		screen.findViewById(row).performClick();
		// The started intent is taken before the menu is toggled closed, so a later call on the
		// same screen reads its own row's intent.
		Intent opened = next(screen);
		screen.findViewById(R.id.menulist_button_id).performClick(); // closed again (this instance is reused)
		return opened;
	}

	@Test
	public void eachRowOpensItsScreenWhoseBackReturnsAsTheMemoSays() {
		// Search and select are started from fresh settings built by with; the detail screen comes
		// from the route helper, which also finishes its page load.
		Activity[] screens = {
				start(ContentsRouteSearchActivity.class, with(ContentsRouteSearchActivity.class, s -> { })),
				start(ContentsRouteSelectActivity.class, with(ContentsRouteSelectActivity.class, s -> { })),
				ContentsRouteDetailActivityTest.route(s -> { })};
		// The memo text each screen must write into the settings it hands on, matched by index
		// with screens.
		String[] names = {"contents_route_search", "contents_route_select", "contents_route_detail"};
		for (int s = 0; s < screens.length; s++) {
			// The spot search row stays hidden on all three screens.
			assertFalse(screens[s].findViewById(R.id.slidingmenu_spotsearch_id).isShown());
			for (int r = 0; r < ROWS.length; r++) {
				Intent opened = row(screens[s], ROWS[r]);
				assertEquals(OPENS[r].getName(), opened.getComponent().getClassName());
				// Whatever the row, the opened screen gets its caller's name as memo text; for
				// example contents_route_select when s is 1.
				assertEquals(names[s], settings(opened).getMemoText());
				// The way back from the sound screen is checked only for search and select (s of 0
				// and 1); the detail screen's way back is checked below through the language
				// screen.
				if (s < 2 && OPENS[r] == SoundSettingActivity.class) { // and back
					Activity sound = start(SoundSettingActivity.class, opened);
					sound.findViewById(R.id.back_button_id).performClick();
					// Back must start the very class that opened the sound screen.
					assertEquals(screens[s].getClass().getName(), next(sound).getComponent().getClassName());
				}
			}
		}
		// A fresh detail screen is used, and the language row's intent carries
		// contents_route_select_detail as returnActiveName rather than the detail screen's own
		// name.
		Intent language = row(ContentsRouteDetailActivityTest.route(s -> { }), R.id.slidingmenu_language_id); // names the route's caller
		assertEquals("contents_route_select_detail", language.getStringExtra("returnActiveName"));
		Activity languages = start(LanguageSelectActivity.class, language);
		languages.findViewById(R.id.back_button_id).performClick();
		Intent back = next(languages);
		// Back from the language screen returns to the route detail class, and the memo it carries
		// is the one the route came with.
		assertEquals(ContentsRouteDetailActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("contents_route_select_detail", settings(back).getMemoText());
	}

	@Test
	public void mapRowsStoreTheirModeAndOpenTheMap() {
		ContentsRouteSelectActivity screen = start(ContentsRouteSelectActivity.class, with(ContentsRouteSelectActivity.class, s -> { }));
		// The AR camera row opens the map base screen with display mode 1, navigation type 2 and
		// no content codes.
		Intent camera = row(screen, R.id.slidingmenu_arcamera_id);
		assertEquals(OmoteBaseActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(1, settings(camera).getMainDispChangeId());
		assertEquals(2, settings(camera).getNaviType());
		assertEquals(0, settings(camera).getContentCds().length);
		// Confirms that the Japanese locale from the class's Config is in force.
		assertEquals(Locale.JAPAN, Locale.getDefault());
		// Navigation type 2 is also written to the shared preferences; the default of -1 makes a
		// missing key fail the check.
		assertEquals(2, screen.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE).getInt("PREF_NAVI_TYPE", -1));
		// The plain map row opens the same map with display mode 0.
		assertEquals(0, settings(row(screen, R.id.slidingmenu_map_id)).getMainDispChangeId());
		Intent quake = row(screen, R.id.slidingmenu_kinkyuji_jishin_id);
		assertEquals(KinkyujiInfoBaseActivity.class.getName(), quake.getComponent().getClassName());
		// Masks one flag bit, so other flags on the intent do not matter.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, quake.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The quake row asks for zoom level 7.
		assertEquals(7, settings(quake).getMapZoomLevel());
	}

	@Test
	public void endAsksFirstThenForgetsTheSettingsAndGoesHome() {
		ContentsRouteSearchActivity screen = start(ContentsRouteSearchActivity.class, with(ContentsRouteSearchActivity.class, s -> { }));
		SharedPreferences prefs = screen.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE);
		// A stored navigation type that a confirmed end must remove; commit writes at once, so the
		// value is present before the click.
		prefs.edit().putInt("PREF_NAVI_TYPE", 3).commit();
		View end = screen.findViewById(R.id.slidingmenu_end_id);
		end.performClick();
		// Declining closes the question, and the screen must stay open.
		dialog(R.string.application_end_dialog_message).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> true);
		assertFalse(screen.isFinishing());

		end.performClick();
		// Confirming starts a home-category intent, finishes the screen and removes the navigation
		// type key from the preferences.
		dialog(R.string.application_end_dialog_message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(next(screen).hasCategory(Intent.CATEGORY_HOME));
		assertTrue(screen.isFinishing());
		assertFalse(prefs.contains("PREF_NAVI_TYPE"));
	}
}
