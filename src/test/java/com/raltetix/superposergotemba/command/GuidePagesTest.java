/*
 * Opens each side page from the guide's menu and checks its page number, contents and effects:
 * language, volume, icon filters, route confirmation, help text, and the picture and coupon
 * galleries. Page numbers come from Guide.page, with 0 the map and 2 to 9 the side pages asserted
 * below. Choices are read back from the preferences_raltetix_data_key SharedPreferences through
 * saved, and map refreshes through the Guide.Page call counts.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Locale;

/** The guide's side pages, opened from its menu: language, volume, icons, route confirm, help and galleries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Guide.Page.class, Guide.Lens.class})
public class GuidePagesTest {

	@Test
	public void languagePageListsTheTownsLanguagesAndSwitchesTheGuideToOne() {
		OmoteBaseActivity guide = Guide.route("0000000002", "0");
		Guide.mapLoaded(guide);
		guide.findViewById(R.id.slidingmenu_language_id).performClick();
		assertEquals(2, Guide.page(guide));
		ListView list = guide.findViewById(R.id.language_select_id);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
		// The town offers five languages, and the list is filled asynchronously, hence the wait
		// for its adapter.
		assertEquals(5, list.getAdapter().getCount());
		// A tick lays out the rows so getChildAt(3) returns a view.
		Guide.tick();
		assertEquals(guide.getResources().getStringArray(R.array.language_select_list)[3],
				((TextView) list.getChildAt(3).findViewById(R.id.text_id)).getText().toString());

		// Row 3 switches the guide to Korean.
		shadowOf(list).performItemClick(3);
		assertTrue(TestSupport.waitFor(() -> Guide.page(guide) == 0));
		assertEquals(Locale.KOREA, Locale.getDefault());
		// Back on the map, the route's title is shown in Korean and the Korean event page is
		// loaded.
		assertEquals("시내 산책 코스", title(guide));
		assertTrue(Guide.Page.CALLS.contains("file:///android_asset/event_ko.html"));
		// The chosen language is kept as ko under PREF_LOCALE_LANGUAGE.
		assertEquals("ko", saved(guide).getString("PREF_LOCALE_LANGUAGE", ""));
	}

	@Test
	public void routeNotOfferedInTheLanguageGivesDialogToPickAgainOrPickAnotherRoute() {
		// Route 0000000003 is not offered in Korean, so choosing row 3 ends in a dialog instead of
		// a switch.
		OmoteBaseActivity guide = Guide.route("0000000003", "1");
		guide.findViewById(R.id.slidingmenu_language_id).performClick();
		ListView list = guide.findViewById(R.id.language_select_id);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
		String notOffered = guide.getString(R.string.language_change_err_dialog_message);
		shadowOf(list).performItemClick(3);
		assertTrue(TestSupport.waitFor(() -> notOffered.equals(Guide.dialog())));
		// Picking again starts nothing, leaves no progress dialog and stays on page 2.
		assertNull(Guide.answer(guide, AlertDialog.BUTTON_POSITIVE)); // pick a language again
		assertFalse(CommonUtils.isProgressDialogShowing());
		assertEquals(2, Guide.page(guide));

		shadowOf(list).performItemClick(3);
		assertTrue(TestSupport.waitFor(() -> notOffered.equals(Guide.dialog())));
		// Picking another route opens route selection with Korean carried in RouteSettings.
		Intent next = Guide.answer(guide, AlertDialog.BUTTON_NEGATIVE); // pick another route
		assertEquals(RouteSelectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Locale.KOREA, ((RouteSettings) next.getSerializableExtra("intentData")).getLocale());
		ListView routes = RouteTest.listShown(RouteTest.start(RouteSelectActivity.class, next), 3); // the free route and the two named in Korean
		assertEquals("시내 산책 코스", RouteTest.text(routes.getChildAt(1), R.id.title_id1));
	}

	@Test
	public void volumeAndIconPagesKeepTheChoicesAndTheMapReadsItsSpotsAgain() {
		OmoteBaseActivity guide = Guide.fromTopMenu(R.id.slidingmenu_map_id);
		Guide.mapLoaded(guide);
		assertTrue(TestSupport.waitFor(() -> Guide.count("changeScrnContentsMarker") == 1));
		guide.findViewById(R.id.slidingmenu_sound_id).performClick();
		assertEquals(3, Guide.page(guide));
		SeekBar volume = guide.findViewById(R.id.sound_id);
		volume.setProgress(5); // the user drags it and lets go
		// setProgress alone applies nothing; the listener's onStopTrackingTouch sets STREAM_MUSIC
		// to the bar's value, 5.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(5, ((AudioManager) guide.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		guide.findViewById(R.id.back_button_id).performClick();
		guide.findViewById(R.id.slidingmenu_icon_id).performClick();
		assertEquals(4, Guide.page(guide));
		ListView icons = guide.findViewById(R.id.listview_id);
		Guide.tick();
		// Row 1 holds the sights filter; unchecking it stores FLG02 as false while FLG03 stays
		// true.
		icons.getChildAt(1).findViewById(R.id.checkbox_id).performClick(); // sights off
		assertFalse(saved(guide).getBoolean("PREF_ICON_CHANGE_FLG02", true));
		assertTrue(saved(guide).getBoolean("PREF_ICON_CHANGE_FLG03", false));

		guide.findViewById(R.id.back_button_id).performClick();
		assertEquals(0, Guide.page(guide));
		// Back on the map the spots are read once more, and with the kind 02 spot filtered out the
		// marker string holds only its separators.
		assertTrue(TestSupport.waitFor(() -> Guide.count("changeScrnContentsMarker") == 2));
		assertEquals("javascript:void(changeScrnContentsMarker('____'));", Guide.last("changeScrnContentsMarker"));
	}

	@Test
	public void routeConfirmPageGreysTheStopsPassed() {
		// Voices started by the positions below can prepare because every source reports 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		OmoteBaseActivity guide = Guide.route("0000000003", "1");
		Guide.mapLoaded(guide);
		Guide.face(0);
		Guide.fix(35.308584, 138.934506);
		Guide.fix(35.312, 138.93);
		// The start, a point on the way and the park are passed in order.
		Guide.fix(35.3158, 138.9259); // at the park
		// On the map, the back button opens page 5, the route confirmation.
		guide.findViewById(R.id.back_button_id).performClick();
		assertEquals(5, Guide.page(guide));
		LinearLayout names = guide.findViewById(R.id.route_confirm_text_id);
		assertEquals(5, names.getChildCount()); // the three "A" stops and the arrows between them
		TextView park = (TextView) names.getChildAt(0);
		TextView fuji = (TextView) names.getChildAt(2);
		assertEquals("Chichibunomiya Memorial Park", park.getText().toString());
		// Passed stops are grey, 0xff888888, and stops still ahead blue, 0xff0000ff.
		assertEquals(0xff888888, park.getCurrentTextColor());
		assertEquals("Mt. Fuji", fuji.getText().toString());
		assertEquals(0xff0000ff, fuji.getCurrentTextColor());
		// The image row mirrors the five names and arrows.
		assertEquals(5, ((LinearLayout) guide.findViewById(R.id.route_confirm_image_id)).getChildCount());
	}

	@Test
	public void helpShowsTheServersInfoAndGalleryTheSavedPictures() {
		Guide.shareApp();
		OmoteBaseActivity guide = Guide.fromTopMenu(R.id.slidingmenu_map_id);
		Guide.mapLoaded(guide);
		guide.findViewById(R.id.slidingmenu_help_id).performClick();
		assertEquals(7, Guide.page(guide));
		// The help text arrives from the server, so its HTML is awaited before it is compared.
		assertTrue(TestSupport.waitFor(() -> shadowOf((WebView) guide.findViewById(R.id.info_id)).getLastLoadDataWithBaseURL() != null));
		assertEquals("<h3>About this app</h3><p>Sightseeing routes, spots, coupons and shelters in Gotemba.</p>",
				shadowOf((WebView) guide.findViewById(R.id.info_id)).getLastLoadDataWithBaseURL().data);

		guide.findViewById(R.id.back_button_id).performClick();
		guide.findViewById(R.id.share_all_map_id).performClick(); // a picture of the map
		// A tick lets the picture be saved and the chooser started.
		Guide.tick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(guide).getNextStartedActivity().getAction());
		guide.findViewById(R.id.slidingmenu_gallery_id).performClick();
		assertEquals(8, Guide.page(guide));
		Gallery gallery = guide.findViewById(R.id.gallery_id);
		// The gallery lists the single picture just saved.
		assertEquals(1, gallery.getAdapter().getCount());
		Guide.tick();
		shadowOf(gallery).performItemClick(0);
		ImageView picture = guide.findViewById(R.id.gallery_detail_view_id);
		assertTrue(picture.getDrawable() != null);
		// Tapping the shown picture asks to delete it; agreeing removes the file and empties the
		// gallery.
		picture.performClick();
		assertEquals(guide.getString(R.string.gallery_delete_image_dialog_message), Guide.dialog());
		Guide.answer(guide, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, guide.getFilesDir().list().length);
		assertEquals(0, gallery.getAdapter().getCount());
	}

	@Test
	@Config(qualifiers = "+ja-rJP")
	public void couponGalleryIsOfferedInJapaneseAndListsTheSavedCoupons() throws IOException {
		OmoteBaseActivity guide = Guide.fromTopMenu(R.id.slidingmenu_map_id);
		// The file is made before the gallery is opened, so the gallery finds it when its page is
		// shown.
		new File(guide.getFilesDir(), "coupongallery20240601120000.png").createNewFile(); // saved earlier
		guide.findViewById(R.id.slidingmenu_coupon_gallery_id).performClick();
		assertEquals(9, Guide.page(guide));
		assertEquals(1, ((Gallery) guide.findViewById(R.id.coupon_gallery_id)).getAdapter().getCount());
	}

	@Test
	public void unansweredHelpGivesRetryDialogWhoseRetryShowsIt() {
		OmoteBaseActivity guide = Guide.fromTopMenu(R.id.slidingmenu_map_id);
		String base = guide.appData.getTitle();
		guide.appData.setTitle(base + "/gone"); // the server stops answering
		guide.findViewById(R.id.slidingmenu_help_id).performClick();
		// Advances the main looper's clock seven seconds, by which the no-data dialog is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(guide.getString(R.string.error_no_data_dialog_message), Guide.dialog());
		guide.appData.setTitle(base);
		// The title is restored first, so retrying loads the help text.
		Guide.answer(guide, AlertDialog.BUTTON_POSITIVE);
		assertTrue(TestSupport.waitFor(() -> shadowOf((WebView) guide.findViewById(R.id.info_id)).getLastLoadDataWithBaseURL() != null));
	}

	private static String title(OmoteBaseActivity guide) {
		return ((TextView) guide.findViewById(R.id.title_id)).getText().toString();
	}

	private static SharedPreferences saved(OmoteBaseActivity guide) {
		// The same preferences file and mode 0 as the other guide cases read.
		return guide.getSharedPreferences("preferences_raltetix_data_key", 0);
	}
}
