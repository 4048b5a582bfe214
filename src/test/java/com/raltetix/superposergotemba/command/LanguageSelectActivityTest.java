/*
 * Tests open the language screen as its callers do: with a RouteSettings extra whose memo text
 * names the calling screen, plus a route code, via name or extra fields. After a row is picked,
 * the screen may fetch the route or spot name from the server in the new language before starting
 * the next screen, so the tests wait on Robolectric's record of started activities and on dialogs.
 * The settings start from TestSupport.launch's start intent and are changed per test. The screen's
 * intentData title is where its server requests are sent, which lets two tests make the server
 * stop answering.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Locale;

/** The language screen: the server's languages, a pick, and the way back to the calling screen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectActivityTest {

	/** Opens the language screen as a caller does: its settings with memo (and extras), then waits for the list. */
	private static LanguageSelectActivity open(Intent intent) {
		// A non-null adapter marks the server's language list as loaded, so every test starts with
		// its rows in place.
		LanguageSelectActivity lang = TestSupport.setup(Robolectric.buildActivity(LanguageSelectActivity.class, intent));
		ListView list = lang.findViewById(R.id.language_select_id);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
		return lang;
	}

	private static Intent caller(String memo, String routeCode, String viaName) {
		// Only the settings of the app's start intent are used; a fresh Intent carries them so no
		// other start extras reach the language screen.
		Intent start = TestSupport.launch();
		RouteSettings settings = (RouteSettings) start.getSerializableExtra("intentData");
		settings.setMemoText(memo);
		settings.setRouteCode(routeCode);
		settings.setViaName(viaName);
		return new Intent().putExtra("intentData", settings);
	}

	private static void pick(LanguageSelectActivity lang, int position) {
		ListView list = lang.findViewById(R.id.language_select_id);
		// A null view is enough for the click, and the position doubles as the row id.
		list.performItemClick(null, position, position);
	}

	/** Waits for the screen the language screen opens and returns its intent. */
	private static Intent next(LanguageSelectActivity lang, Class<?> screen) {
		// Peeking leaves the intent in place for polling; getNextStartedActivity then removes it,
		// so a later call returns the screen started after it.
		assertTrue(TestSupport.waitFor(() -> shadowOf(lang).peekNextStartedActivity() != null));
		Intent next = shadowOf(lang).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Waits for the dialog telling that the route is not available in the language. */
	private static AlertDialog notAvailable(LanguageSelectActivity lang) {
		String message = lang.getString(R.string.language_change_err_dialog_message);
		// The message is compared because another dialog may be the latest; the wait ends only
		// when the latest dialog is the not-available one.
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static RouteSettings settings(Intent intent) {
		return (RouteSettings) intent.getSerializableExtra("intentData");
	}

	@Test
	public void topListsLanguagesAndPickSetsLanguageAndReturnsToTop() {
		LanguageSelectActivity lang = open(DealsSelectActivityTest.fromTop(R.id.language_imageview_id));

		ListView list = lang.findViewById(R.id.language_select_id);
		String[] names = lang.getResources().getStringArray(R.array.language_select_list);
		// The flags follow the order of the names array, so row i must show names[i] with
		// flags[i].
		int[] flags = {R.drawable.language_choice_japan, R.drawable.language_choice_china, R.drawable.language_choice_zh_tw,
				R.drawable.language_choice_korea, R.drawable.language_choice_english};
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.text_id)).getText().toString());
			BitmapDrawable flag = (BitmapDrawable) ((ImageView) row.findViewById(R.id.image_id)).getDrawable();
			// getCreatedFromResId ties the row's bitmap back to the drawable resource it was
			// decoded from.
			assertEquals(flags[i], shadowOf(flag.getBitmap()).getCreatedFromResId());
		}

		pick(lang, 0);
		Intent back = next(lang, TopActivity.class);
		assertEquals(Locale.JAPAN, settings(back).getLocale());
		// Picking row 0 sets both the locale in the settings handed back and the process-wide
		// default locale.
		assertEquals(Locale.JAPAN, Locale.getDefault());
		assertTrue(TestSupport.waitFor(lang::isFinishing));
	}

	@Test
	public void routeDetailFetchesRouteNameInNewLanguage() {
		// With the route_detail memo and a route code, picking row 3 fetches that route's name in
		// Korean, the locale the assertion below shows for that row.
		LanguageSelectActivity lang = open(caller("route_detail", "0000000002", null));
		pick(lang, 3);
		RouteSettings settings = settings(next(lang, RouteDetailActivity.class));
		assertEquals("시내 산책 코스", settings.getRouteName());
		assertEquals(Locale.KOREA, settings.getLocale());
		assertTrue(settings.isRouteSaved());
	}

	@Test
	public void spotRouteDetailFetchesSpotInNewLanguageAndKeepsItsReturn() {
		// For contents_route_detail the via name selects the spot; returnActiveName becomes the
		// detail screen's memo text and sub_content_id passes through unchanged.
		Intent intent = caller("contents_route_detail", null, "222150001A")
				.putExtra("returnActiveName", "contents_route_select_detail").putExtra("sub_content_id", "sub1");
		LanguageSelectActivity lang = open(intent);
		pick(lang, 3);
		Intent detail = next(lang, ContentsRouteDetailActivity.class);
		assertEquals("후지산", settings(detail).getEndCode());
		assertEquals("contents_route_select_detail", settings(detail).getMemoText());
		assertEquals("sub1", detail.getStringExtra("sub_content_id"));
	}

	@Test
	public void routeNotAvailableGivesDialogWhoseButtonsStayOrPickAnotherRoute() {
		LanguageSelectActivity lang = open(caller("route_detail", "0000000099", null));
		pick(lang, 3);
		AlertDialog dialog = notAvailable(lang);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, so the dialog has closed before
		// isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(lang).getNextStartedActivity());

		pick(lang, 3);
		AlertDialog again = notAvailable(lang);
		// A second pick builds a new dialog object; its negative button goes on to the route list
		// in the chosen locale.
		assertTrue(again != dialog);
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(Locale.KOREA, settings(next(lang, RouteSelectActivity.class)).getLocale());
	}

	@Test
	public void unansweredRouteNameGivesRetryDialogAndRetryFetchesAgain() {
		LanguageSelectActivity lang = open(caller("route_detail", "0000000002", null));
		String base = lang.intentData.getTitle();
		lang.intentData.setTitle(base + "/gone"); // the server stops answering
		pick(lang, 0);
		// Advancing the clock eight seconds lets the screen give up on the unanswered request,
		// show the no-data dialog and close its progress dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(lang.getString(R.string.error_no_data_dialog_message), shadowOf(dialog).getMessage().toString());
		assertFalse(CommonUtils.isProgressDialogShowing());

		lang.intentData.setTitle(base); // and answers again
		// The positive button repeats the fetch, now against the restored base, and the route
		// detail opens with the name in the picked language.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("まちなか散策コース", settings(next(lang, RouteDetailActivity.class)).getRouteName());
	}

	@Test
	public void otherCallersAndBackReturnToTheScreenInTheMemo() {
		// A memo naming a screen with no route or spot to fetch goes straight to that screen; the
		// back button returns to the memo's screen without a pick.
		LanguageSelectActivity lang = open(caller("contents_route_select_detail", null, null));
		pick(lang, 2);
		assertEquals(Locale.TRADITIONAL_CHINESE, settings(next(lang, ContentsRouteSelectDetailActivity.class)).getLocale());

		lang = open(caller("deals_select", null, null));
		lang.findViewById(R.id.back_button_id).performClick();
		next(lang, DealsSelectActivity.class);
	}
}
