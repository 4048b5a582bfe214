/*
 * Walks the guide's sliding-menu entries and the edge swipe, checking each confirmation dialog and
 * the Intent that follows. Guide.answer presses a dialog button and returns the started Intent,
 * which is null after a No. The helpers read the RouteSettings passed under the intentData extra
 * and the preferences the guide keeps. Leaving paths are expected to clear those preferences and
 * finish the guide, and a No leaves both as they were.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The guide's menu: route change, back to top, earthquake info and end app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Guide.Page.class, Guide.Lens.class})
public class GuideMenuTest {

	@Test
	public void menuEntriesEndTheGuideAsTheirDialogsSay() {
		OmoteBaseActivity guide = Guide.route("0000000002", "0");
		// The menu button opens the sliding menu before its route-change entry is clicked.
		guide.findViewById(R.id.menulist_button_id).performClick();
		guide.findViewById(R.id.slidingmenu_routechange_id).performClick();
		assertEquals(guide.getString(R.string.guide_change_dialog_message), Guide.dialog());
		Intent next = Guide.answer(guide, AlertDialog.BUTTON_POSITIVE);
		assertEquals(RouteSearchActivity.class.getName(), next.getComponent().getClassName());
		// The route search starts with no route code and the saved preferences are cleared.
		assertEquals(null, settings(next).getRouteCode());
		assertTrue(saved(guide).isEmpty());
		// Finishing may happen after the new activity starts, so it is awaited.
		assertTrue(TestSupport.waitFor(guide::isFinishing));

		guide = Guide.route("0000000002", "0");
		guide.findViewById(R.id.slidingmenu_topback_id).performClick();
		assertEquals(guide.getString(R.string.guide_change_dialog_message), Guide.dialog());
		next = Guide.answer(guide, AlertDialog.BUTTON_POSITIVE);
		assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
		// The top screen keeps the guide's city code.
		assertEquals("22215", settings(next).getCityCode());

		guide = Guide.route("0000000002", "0");
		guide.findViewById(R.id.slidingmenu_kinkyuji_jishin_id).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(KinkyujiInfoBaseActivity.class.getName(), next.getComponent().getClassName());
		// The flags must be exactly REORDER_TO_FRONT and nothing more.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
		assertEquals(guide.getString(R.string.info_base_title_name), settings(next).getRouteName());
		// The info page has icon flag 81 switched on.
		assertEquals(Boolean.TRUE, settings(next).getIconChangeFlags().get("81"));
		// The default locale is Japan after the earthquake entry.
		assertEquals(Locale.JAPAN, Locale.getDefault());

		guide = Guide.route("0000000002", "0");
		guide.findViewById(R.id.slidingmenu_end_id).performClick();
		assertEquals(guide.getString(R.string.application_end_dialog_message), Guide.dialog());
		next = Guide.answer(guide, AlertDialog.BUTTON_POSITIVE);
		assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(guide.isFinishing());
		assertTrue(saved(guide).isEmpty());
	}

	@Test
	public void aSwipeFromTheEdgeEndsTheFreeMapIntoOneTopScreen() {
		OmoteBaseActivity guide = Guide.fromTopMenu(R.id.slidingmenu_map_id);
		guide.onWindowFocusChanged(true);
		RaltetixInfoActivityTest.swipeBack(guide);
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("22215", settings(next).getCityCode());
		// Exactly one activity is started by the swipe.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void dialogsNoKeepsTheGuideAsItIs() {
		OmoteBaseActivity guide = Guide.route("0000000002", "0");
		// The preferences' size is taken first so it can be compared after both refusals.
		int saved = saved(guide).size();
		guide.findViewById(R.id.slidingmenu_topback_id).performClick();
		assertNull(Guide.answer(guide, AlertDialog.BUTTON_NEGATIVE));
		guide.findViewById(R.id.slidingmenu_end_id).performClick();
		assertNull(Guide.answer(guide, AlertDialog.BUTTON_NEGATIVE));
		assertNull(Guide.dialog());
		// Two refusals leave the preferences, the dialogs and the activity unchanged.
		assertEquals(saved, saved(guide).size());
		assertEquals(false, guide.isFinishing());
	}

	private static RouteSettings settings(Intent intent) {
		// RouteSettings travels between the screens as a Serializable under the intentData key.
		return (RouteSettings) intent.getSerializableExtra("intentData");
	}

	private static java.util.Map<String, ?> saved(OmoteBaseActivity guide) {
		return guide.getSharedPreferences("preferences_raltetix_data_key", 0).getAll();
	}
}
