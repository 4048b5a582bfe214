/*
 * Tests for the screenshot gallery, opened from the top screen's menu. Three one-byte files are
 * written to the app's files directory, two named as gallery snapshots and one as a coupon. Only
 * the two snapshots must be listed, by full path, newest first. Tapping one shows it: the bitmap
 * is identified by the path Robolectric records, since the bytes are not a real image. Share sends
 * a chooser with that file's URI, and delete needs a selection and a Yes.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The gallery of saved screenshots, reached from the top screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/**
	 * The coupon file must not appear; its name starts with "coupongallery" rather than "gallery".
	 */
	private static final String[] SAVED = {"gallery20240301090000.png", "gallery20240815173000.png", "coupongallery1.png"};

	private static File dir() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	/** Saves the screenshots (as the map and camera screens do), then opens the gallery from the top screen's menu. */
	private static GalleryActivity openFromTop() throws Exception {
		for (String name : SAVED) {
			try (FileOutputStream out = new FileOutputStream(new File(dir(), name))) {
				// A single byte is enough, because the tests compare paths, never pixels.
				out.write(new byte[] {1});
			}
		}
		return TestSupport.setup(Robolectric.buildActivity(GalleryActivity.class, DealsSelectActivityTest.fromTop(R.id.slidingmenu_gallery_id)));
	}

	private static Gallery gallery(GalleryActivity screen) {
		return screen.findViewById(R.id.gallery_id);
	}

	private static void tap(GalleryActivity screen, int position) {
		// A null view suffices here; the position doubles as the item id.
		gallery(screen).performItemClick(null, position, position);
	}

	@Test
	public void listsNewestFirstShowsOneSharesItAndGoesBack() throws Exception {
		GalleryActivity screen = openFromTop();
		Gallery gallery = gallery(screen);
		assertEquals(2, gallery.getAdapter().getCount());
		// Entries are absolute paths, and the later-named file comes first.
		assertEquals(new File(dir(), SAVED[1]).getPath(), gallery.getAdapter().getItem(0));
		assertEquals(new File(dir(), SAVED[0]).getPath(), gallery.getAdapter().getItem(1));

		tap(screen, 1);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.gallery_detail_view_id)).getDrawable();
		assertEquals(new File(dir(), SAVED[0]).getPath(), shadowOf(shown.getBitmap()).getCreatedFromPath());

		// Registers a receiver for image/png ACTION_SEND, so a share target exists for the
		// chooser.
		Guide.shareApp();
		screen.findViewById(R.id.share_all).performClick();
		// Lets delayed work from the share tap run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The stream is the file URI of the image shown, the one tapped at position 1.
		assertEquals(Uri.fromFile(new File(dir(), SAVED[0])), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// Drops the share intent, so the next started intent read is the one from back.
		shadowOf(screen).clearNextStartedActivities();
		screen.findViewById(R.id.back_button_id).performClick();
		assertEquals(TopActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deleteOnlyAfterConfirmingASelectedPhoto() throws Exception {
		GalleryActivity screen = openFromTop();
		ImageView detail = screen.findViewById(R.id.gallery_detail_view_id);

		// Nothing selected: share asks for a thumbnail.
		screen.findViewById(R.id.share_all).performClick();
		assertEquals(screen.getString(R.string.gallery_select_thumbnail_image), ShadowToast.getTextOfLatestToast());

		// Position 0 is the newer file, SAVED[1].
		tap(screen, 0);
		detail.performClick();
		assertEquals(screen.getString(R.string.gallery_delete_image_dialog_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs queued main-thread work before checking the file is still there.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(dir(), SAVED[1]).exists());

		detail.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(dir(), SAVED[1]).exists());
		assertEquals(1, gallery(screen).getAdapter().getCount());
		// The preview keeps a drawable, but its bitmap is cleared once the image is deleted.
		assertNull(((BitmapDrawable) detail.getDrawable()).getBitmap());
	}
}
