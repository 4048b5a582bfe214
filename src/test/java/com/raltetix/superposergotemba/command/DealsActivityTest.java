/*
 * Tests for the coupon gallery under a Japanese locale. Before each test, two coupon PNGs and one
 * plain gallery snapshot are written to the app's files directory, and the screen is built from
 * the intent the top screen's menu sends. The tests check that only coupon files are listed,
 * newest first, and that a tapped coupon is shown, identified by its bitmap width. They also check
 * that deleting needs a selection and a Yes, and that back returns to the top screen.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.IOException;

/** Coupon gallery: the coupon images saved earlier (ja_JP only, like its menu row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+ja-rJP")
public class DealsActivityTest {

	/**
	 * The names differ only in their digits, so NEWER must come first in the list. The widths 20
	 * and 40 tell which one is shown.
	 */
	private static final String OLDER = "coupongallery20240101120000.png";
	private static final String NEWER = "coupongallery20250101120000.png";

	private DealsActivity screen;
	private Gallery gallery;
	private ImageView preview;

	@Before
	public void savedCouponsAndOpenFromTopMenu() throws IOException {
		// as the detail screens save them; a shared map snapshot ("gallery...") is not a coupon
		save(OLDER, 20);
		save(NEWER, 40);
		save("gallery20250101120000.png", 60);
		screen = TestSupport.setup(Robolectric.buildActivity(DealsActivity.class,
				DealsSelectActivityTest.fromTop(R.id.slidingmenu_coupon_gallery_id)));
		gallery = screen.findViewById(R.id.gallery_id);
		preview = screen.findViewById(R.id.gallery_detail_view_id);
	}

	private static void save(String name, int width) throws IOException {
		// Mode 0 is MODE_PRIVATE, which puts the file in the files directory the screen reads;
		// each bitmap is width by 30 pixels.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
			Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
		}
	}

	private Bitmap shown() {
		// Null until something is selected, or after the shown image is deleted.
		return preview.getDrawable() == null ? null : ((BitmapDrawable) preview.getDrawable()).getBitmap();
	}

	private AlertDialog tapPreview() {
		preview.performClick();
		// Returns the latest dialog ever shown, which need not come from this tap; the second test
		// resets the record first so that null means no dialog opened.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void savedCouponsListedNewestFirstTappedShownDeletedAfterConfirmingAndBack() {
		// Two entries, not three: the snapshot without the coupon prefix is left out.
		assertEquals(2, gallery.getAdapter().getCount());
		assertTrue(((String) gallery.getAdapter().getItem(0)).endsWith(NEWER));
		assertNull(shown());

		// Position 1 is OLDER, the 20-pixel image.
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		assertEquals(20, shown().getWidth());
		AlertDialog confirm = tapPreview();
		assertEquals("この画像を削除しますか？", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list shrinks asynchronously after the delete, hence the wait.
		assertTrue(TestSupport.waitFor(() -> gallery.getAdapter().getCount() == 1));
		assertFalse(screen.getFileStreamPath(OLDER).exists());
		assertNull(shown());

		screen.findViewById(R.id.back_button_id).performClick();
		assertEquals(TopActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nothingDeletedWithoutASelectionOrAfterNo() {
		// Clears dialogs recorded during setup, so a tap with nothing selected really yields null.
		ShadowAlertDialog.reset();
		assertNull(tapPreview());
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		// Position 0 is NEWER; answering No must keep both the file and its entry.
		tapPreview().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> true);
		assertEquals(2, gallery.getAdapter().getCount());
		assertTrue(screen.getFileStreamPath(NEWER).exists());
	}
}
