/*
 * Drives the top screen under Robolectric: each test opens it with the launch intent from
 * TestSupport, then checks what it shows or starts. The artwork test looks up the current hour and
 * month in the SLOT and SEASON tables and compares the resource ids that four views were created
 * from with the drawables named after that slot and season. The weather figures are checked only
 * after the town text has been filled. The tile test opens the menu once and clicks every tile and
 * row in turn, reading each started intent and its RouteSettings extra. The quit test answers the
 * dialog twice: first cancel, then confirm.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Locale;

/** The top screen: artwork, weather, the tiles and menu rows, the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

	/** Time slot by hour (0-23) and season by month (Jan-Dec), as the screen picks its artwork. */
	private static final int[] SLOT = {1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 1, 1, 1, 1, 1};
	/**
	 * SEASON is indexed by Calendar.MONTH, which starts at 0, so index 0 is January. Example:
	 * 18:00 in May gives SLOT[18] = 4 and SEASON[4] = 2, so the expected names are top_time_4 and
	 * top_season_2.
	 */
	private static final int[] SEASON = {1, 1, 1, 1, 2, 3, 4, 4, 4, 4, 3, 1};

	/**
	 * Builds TopActivity for the given intent and passes the controller to TestSupport.setup,
	 * whose result is the activity the assertions use.
	 */
	private static TopActivity openTop(Intent intent) {
		return TestSupport.setup(Robolectric.buildActivity(TopActivity.class, intent));
	}

	/**
	 * Robolectric's shadow records the resource a drawable was loaded from. Comparing these ids
	 * checks which image a view shows without comparing Drawable instances.
	 */
	private static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Looks a drawable up by name at run time so the name can be built from a slot or season
	 * number. getIdentifier returns 0 when no drawable has that name.
	 */
	private static int drawable(TopActivity top, String name) {
		return top.getResources().getIdentifier(name, "drawable", top.getPackageName());
	}

	@Test
	public void artworkFollowsHourAndMonthAndWeatherShowsTemperaturesAndIcons() {
		TopActivity top = openTop(TestSupport.launch());
		TextView town = top.findViewById(R.id.weather_town_c_id);
		// A non-empty town text shows that the weather reply has been applied. Every weather
		// assertion below depends on it.
		assertTrue(TestSupport.waitFor(() -> town.getText().length() > 0));
		Calendar now = Calendar.getInstance();
		int slot = SLOT[now.get(Calendar.HOUR_OF_DAY)];

		assertEquals(drawable(top, "top_time_" + slot), resId(top.findViewById(R.id.top_bg_imageview_id).getBackground()));
		assertEquals(drawable(top, "top_time_heder_" + slot), resId(top.findViewById(R.id.header_layout_id).getBackground()));
		assertEquals(drawable(top, "top_time_title_" + slot), resId(((ImageView) top.findViewById(R.id.top_logo_imageview_id)).getDrawable()));
		assertEquals(drawable(top, "top_season_" + SEASON[now.get(Calendar.MONTH)]),
				resId(((ImageView) top.findViewById(R.id.top_mtfuji_imageview_id)).getDrawable()));

		// Weather reply: 288.65 K, icon 02d; Mt Fuji is the town's whole degrees less 8.
		assertEquals("16\u2103", town.getText().toString());
		// 288.65 K − 273.15 = 15.5, which the town shows rounded as 16. The mountain shows 7,
		// which is 15 − 8: the whole part, not the rounded value.
		assertEquals("7\u2103", ((TextView) top.findViewById(R.id.weather_fuji_c_id)).getText().toString());
		// Both icons come from the one reply's icon code, so both are weather_02d.
		assertEquals(R.drawable.weather_02d, resId(((ImageView) top.findViewById(R.id.weather_town_i_id)).getDrawable()));
		assertEquals(R.drawable.weather_02d, resId(((ImageView) top.findViewById(R.id.weather_fuji_i_id)).getDrawable()));
		// White text for slots 1 and 4, black for slots 2 and 3. Example: at 12:00 SLOT gives 3,
		// so the colour is 0xFF000000.
		int colour = slot == 1 || slot == 4 ? 0xFFFFFFFF : 0xFF000000;
		assertEquals(colour, town.getCurrentTextColor());
	}

	@Test
	public void eachTileAndMenuRowOpensItsScreenWithTheSettings() {
		Locale.setDefault(Locale.JAPAN); // the coupon rows are shown in Japanese only
		TopActivity top = openTop(TestSupport.launch());
		// Each row pairs a clickable view with the activity class it must start. Several classes
		// appear twice because a tile and a menu row lead to the same screen.
		Object[][] targets = {
				{R.id.go_imageview_id, MapViewSpotActivity.class}, {R.id.recommend_imageview_id, RouteSearchActivity.class},
				{R.id.contents_imageview_id, ContentsRouteSearchActivity.class}, {R.id.language_imageview_id, LanguageSelectActivity.class},
				{R.id.slidingmenu_category_id, CategoryRouteSearchActivity.class}, {R.id.slidingmenu_spotsearch_id, ContentsRouteSearchActivity.class},
				{R.id.slidingmenu_routesearch_id, RouteSearchActivity.class}, {R.id.slidingmenu_viewspot_id, MapViewSpotActivity.class},
				{R.id.slidingmenu_coupon_search_id, DealsSelectActivity.class}, {R.id.slidingmenu_language_id, LanguageSelectActivity.class},
				{R.id.slidingmenu_gallery_id, GalleryActivity.class}, {R.id.slidingmenu_coupon_gallery_id, DealsActivity.class},
				{R.id.slidingmenu_help_id, RaltetixInfoActivity.class}, {R.id.slidingmenu_kinkyuji_jishin_id, KinkyujiInfoBaseActivity.class},
				{R.id.slidingmenu_map_id, OmoteBaseActivity.class}, {R.id.slidingmenu_arcamera_id, OmoteBaseActivity.class}};
		// The sliding menu is opened once before the loop, and nothing in the loop closes it.
		top.findViewById(R.id.menulist_button_id).performClick();
		for (Object[] target : targets) {
			// performClick returns true only when a click listener is set, so this also checks
			// that every row is wired.
			assertTrue(top.findViewById((Integer) target[0]).performClick());
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent its own click started.
			Intent next = shadowOf(top).getNextStartedActivity();
			assertEquals(((Class<?>) target[1]).getName(), next.getComponent().getClassName());
			RouteSettings settings = (RouteSettings) next.getSerializableExtra("intentData");
			assertEquals("22215", settings.getCityCode());
			// The memo text is "map" for OmoteBaseActivity targets and "top" for all the others.
			// The city code is the same for every target.
			assertEquals(target[1] == OmoteBaseActivity.class ? "map" : "top", settings.getMemoText());
			if (target[1] == OmoteBaseActivity.class) { // the free map or the AR camera first
				// Two rows lead to OmoteBaseActivity. The AR camera row must set the display id to
				// 1, and the map row must set it to 0.
				assertEquals(target[0].equals(R.id.slidingmenu_arcamera_id) ? 1 : 0, settings.getMainDispChangeId());
			}
		}
	}

	@Test
	public void quitAsksThenClearsStoredDataAndLeaves() {
		TopActivity top = openTop(TestSupport.launch());
		// This is the preferences file that quitting is expected to clear. A value is committed
		// first so an empty file afterwards shows that it was cleared.
		SharedPreferences stored = top.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE);
		stored.edit().putString("routeName", "x").commit();

		top.findViewById(R.id.slidingmenu_end_id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(top.getString(R.string.application_end_dialog_message), shadowOf(dialog).getMessage().toString());
		// The negative answer closes the dialog, leaves the activity running and keeps the stored
		// value.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> !dialog.isShowing()));
		assertFalse(top.isFinishing());
		assertFalse(stored.getAll().isEmpty());

		top.findViewById(R.id.slidingmenu_end_id).performClick();
		// The second click builds a new dialog, and getLatestAlertDialog returns that one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> stored.getAll().isEmpty()));
		assertTrue(top.isFinishing());
		// Confirming clears the preferences, finishes the screen and starts an intent with the
		// home category.
		assertTrue(shadowOf(top).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
