/*
 * Builds a saved photo by drawing a snapshot of a view group over the camera's JPEG. The snapshot
 * comes from the group's drawing cache. The JPEG is decoded with subsampling, rotated 90 degrees
 * and scaled to the snapshot's size, and it serves as the canvas the snapshot is drawn onto. The
 * result is written to path through ShareUtils only when compositing succeeds. An out-of-memory
 * error at any step leaves that bitmap null, and the later steps are skipped.
 */
package com.app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.view.ViewGroup;

import com.app.social.ShareUtils;
import com.app.util.ImageUtils;
import com.app.util.LogUtils;

final class PhotoCaptureCallback implements Camera.PictureCallback {
	final CameraPreview preview;
	final ViewGroup group;
	final float cropBottom;
	final String path;

	PhotoCaptureCallback(CameraPreview preview, ViewGroup group,
			float cropBottom, String path) {
		this.preview = preview;
		this.group = group;
		this.cropBottom = cropBottom;
		this.path = path;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		group.setDrawingCacheEnabled(true);
		group.buildDrawingCache();
		Bitmap overlayBitmap;
		try {
			Bitmap compressedBitmap = Bitmap.createBitmap(group
					.getDrawingCache());
			// Below API 14 the snapshot loses its top (int) cropBottom rows. With an 800-row cache
			// and cropBottom 48.7, it keeps 752 rows starting at row 48.
			if (Build.VERSION.SDK_INT < 14) {
				overlayBitmap = Bitmap.createBitmap(compressedBitmap, 0,
						(int) cropBottom, compressedBitmap.getWidth(),
						compressedBitmap.getHeight() - (int) cropBottom, null, true);
			} else {
				overlayBitmap = compressedBitmap;
			}
		} catch (OutOfMemoryError e) {
			LogUtils.error("CameraPreviewHelper",
					"captureImage OutOfMemoryError", e);
			overlayBitmap = null;
		}
		final Bitmap overlay = overlayBitmap;
		Bitmap backgroundBitmap;
		if (overlay != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			int[] bitmapSize = ImageUtils.getBitmapSize(data);
			// The sample size is the smaller of the two ratios between the
			// ImageUtils.getBitmapSize entries and the overlay's height and width. For example,
			// 3264/816=4 and 2448/480=5 give 4. A result of 1 or less leaves the default.
			int heightSample = bitmapSize[0] / overlay.getHeight();
			int widthSample = bitmapSize[1] / overlay.getWidth();
			int inSampleSize = heightSample < widthSample ? heightSample
					: widthSample;
			if (inSampleSize > 1) {
				options.inSampleSize = inSampleSize;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			if (bitmap == null) {
				backgroundBitmap = null;
			} else
				try {
					backgroundBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				} catch (OutOfMemoryError e) {
					LogUtils.error("CameraPreviewHelper",
							"backgroundBitmap OutOfMemoryError", e);
					backgroundBitmap = null;
				}
		} else {
			backgroundBitmap = null;
		}

		boolean success = false;
		if (backgroundBitmap != null) {
			try {
				int backWidth = backgroundBitmap.getWidth();
				int backHeight = backgroundBitmap.getHeight();
				int frontWidth = overlay.getWidth();
				int frontHeight = overlay.getHeight();

				// Scaling to the overlay's size makes the two layers line up pixel for pixel
				// before the overlay is drawn at 0,0.
				if (backWidth != frontWidth || backHeight != frontHeight) {
					backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
							frontWidth, frontHeight, true);
				}
				Canvas canvas = new Canvas(backgroundBitmap);
				canvas.drawBitmap(overlay, 0, 0, null);
				success = true;
			} catch (OutOfMemoryError e) {
				LogUtils.error("CameraPreviewHelper",
						"Canvas(backgroundBitmap) OutOfMemoryError", e);
			} catch (Exception e) {
				LogUtils.error("CameraPreviewHelper",
						"Canvas(backgroundBitmap) Exception", e);
			} finally {
				// The overlay is recycled whether or not drawing succeeded; the composite is
				// recycled after saving.
				overlay.recycle();
			}

			if (success) {
				ShareUtils.saveBitmapToFile(preview.getContext(),
						backgroundBitmap, path);
			}

			if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
			}
		}

		group.setDrawingCacheEnabled(false);
		// The camera stops its preview when a picture is taken, so the preview is restarted here.
		camera.startPreview();
	}
}
