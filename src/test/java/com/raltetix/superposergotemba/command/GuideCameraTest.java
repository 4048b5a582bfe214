/*
 * Exercises the AR camera page through the Guide helpers, with Robolectric replacing the map page
 * and the camera lens by Guide.Page and Guide.Lens. Each case builds a guide from a route or from
 * the top menu, sets a heading with Guide.face and a GPS position with Guide.fix, then ticks until
 * the overlay shows markers. The first marker entry is there even when no spot is in view, so spot
 * markers start at index 1. Assertions read the marker list, the started intents, toasts and
 * dialogs, and a server that stops answering is produced by appending a path to appData's title
 * and restoring it afterwards.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.app.model.OverlayItem;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;
import com.raltetix.superposergotemba.icons.MapIconCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** The AR camera page: preview, markers of near spots, the arrow along a route, marker taps and snapshots. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Guide.Page.class, Guide.Lens.class})
public class GuideCameraTest {

	@Test
	public void routeCameraShowsPreviewMarkersArrowAndSharesASnapshot() {
		// Declares camera hardware before the activity is built, so the camera button opens page 1
		// instead of the no-hardware dialog checked in a later case.
		camera(true);
		Guide.shareApp();
		// Route 0000000004 with kind "1" is the navigation route whose road GuideMapTest lists,
		// which is why this camera page has a route arrow to show.
		OmoteBaseActivity guide = Guide.route("0000000004", "1");
		guide.findViewById(R.id.change_camera_id).performClick();
		assertEquals(1, Guide.page(guide));
		Guide.preview(guide);
		assertTrue(shadowOf(Guide.Lens.opened).isPreviewing());

		Guide.face(309); // the restaurant 35 m ahead, the route's start behind on the right
		Guide.fix(35.3087, 138.9337);
		// tickUntil reports whether the condition came true; more than one marker means at least
		// one spot has joined the first entry.
		assertTrue(Guide.tickUntil(() -> Guide.markers(guide).size() > 1));
		List<OverlayItem> shown = Guide.markers(guide);
		// With heading 309 and the route's start behind on the right, the first entry must be the
		// under-right arrow, compared pixel by pixel through sameAs.
		assertTrue(shown.get(0).getBitmap().sameAs(new MapIconCache(guide.getResources()).getUnderRight()));
		// The overlay text carries 35, the metres to the next point, formatted through the
		// next_point string.
		assertEquals(guide.getString(R.string.next_point, 35), Guide.overlayText(guide));
		assertEquals(2, shown.size());
		assertEquals("222150007C", shown.get(1).getText());
		assertEquals(48, shown.get(1).getBitmap().getWidth()); // near: large, with its name
		// Turning to 338 keeps the restaurant inside the heading window while the new position
		// moves away from it, so the same code stays at index 1 and only its marker size changes.
		Guide.face(338);
		Guide.fix(35.3085, 138.9336); // 48 m from it: small
		assertEquals("222150007C", Guide.markers(guide).get(1).getText());
		assertEquals(32, Guide.markers(guide).get(1).getBitmap().getWidth());

		guide.findViewById(R.id.share_all_camera_id).performClick();
		// One tick lets the snapshot be written and the share chooser be started before the next
		// started activity is read.
		Guide.tick();
		Intent chooser = shadowOf(guide).getNextStartedActivity();
		// The chooser wraps the send intent under EXTRA_INTENT, and that intent holds the
		// picture's Uri under EXTRA_STREAM.
		Uri photo = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// The saved name is gallery followed by 14 digits, the same shape as the names the
		// picture-limit case creates by hand.
		assertTrue(photo.getLastPathSegment().matches("gallery\\d{14}\\.png"));
		assertTrue(new File(photo.getPath()).length() > 0);

		Guide.tap(guide, "222150007C");
		// The detail comes from the server, so waitFor polls until page 6 is shown rather than
		// checking once.
		assertTrue(TestSupport.waitFor(() -> Guide.page(guide) == 6));
		assertEquals("Fujimi Japanese Restaurant", ((TextView) guide.findViewById(R.id.title_id)).getText().toString());
	}

	@Test
	public void onlySpotsWithinTheHeadingsWindowAreMarkedAndMountainsFromAfar() {
		OmoteBaseActivity guide = Guide.fromTopMenu(R.id.slidingmenu_arcamera_id);
		Guide.face(129); // Mt Kintoki, 9.6 km
		Guide.fix(35.3087, 138.9337);
		assertTrue(Guide.tickUntil(() -> Guide.markers(guide).size() > 1));
		assertEquals("222150013A", Guide.markers(guide).get(1).getText());
		// getDistance is in metres: 9595 for the mountain, far beyond the 35 m spot, yet still
		// marked.
		assertEquals(9595, Guide.markers(guide).get(1).getDistance());
		Guide.face(200); // no spot within 22 degrees
		Guide.tick();
		// Only the first entry remains once no spot lies within the heading's window.
		assertEquals(1, Guide.markers(guide).size());
	}

	@Test
	public void withoutCameraHardwareTheCameraButtonOnlyTellsSo() {
		camera(false);
		OmoteBaseActivity guide = Guide.route("0000000004", "1");
		guide.findViewById(R.id.change_camera_id).performClick();
		assertEquals(guide.getString(R.string.error_no_device_camera_hardware_dialog_message), Guide.dialog());
		// The guide stays on page 0, the map, after the dialog.
		assertEquals(0, Guide.page(guide));
	}

	@Test
	public void twentySavedPicturesStopTheNextSnapshot() throws IOException {
		OmoteBaseActivity guide = Guide.fromTopMenu(R.id.slidingmenu_arcamera_id);
		// Twenty empty files named like snapshots, distinct through the last two digits 10 to 29.
		for (int i = 0; i < 20; i++) {
			new File(guide.getFilesDir(), "gallery201501010000" + (10 + i) + ".png").createNewFile();
		}
		guide.findViewById(R.id.share_all_camera_id).performClick();
		// The toast is formatted with the limit 20 and the name SnsAll.
		assertEquals(guide.getString(R.string.sns_save_file_limit_over, 20, "SnsAll"), ShadowToast.getTextOfLatestToast());
		// Still exactly 20 files, so the refused snapshot wrote nothing.
		assertEquals(20, guide.getFilesDir().list().length);
	}

	@Test
	public void unansweredMarkerTapGivesRetryDialogAndAfterCancelTapsWorkAgain() {
		OmoteBaseActivity guide = Guide.fromTopMenu(R.id.slidingmenu_arcamera_id);
		Guide.face(309);
		Guide.fix(35.3087, 138.9337);
		assertTrue(Guide.tickUntil(() -> Guide.markers(guide).size() > 1));
		String base = guide.appData.getTitle();
		guide.appData.setTitle(base + "/gone"); // the server stops answering
		Guide.tap(guide, "222150007C");
		// Advances the main looper's clock seven seconds; by then the no-data dialog is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(guide.getString(R.string.error_no_data_dialog_message), Guide.dialog());
		// The title is restored before the dialog is cancelled, so the next tap reaches a server
		// that answers.
		guide.appData.setTitle(base);
		Guide.answer(guide, AlertDialog.BUTTON_NEGATIVE);
		Guide.tap(guide, "222150007C");
		assertTrue(TestSupport.waitFor(() -> Guide.page(guide) == 6));
	}

	// Sets the camera feature flag on the shadow package manager; only activities built afterwards
	// see the new value.
	private static void camera(boolean present) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, present);
	}
}
