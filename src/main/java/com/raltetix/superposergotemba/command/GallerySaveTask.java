/*
 * Runnable that reposts itself to save a screen capture and then share it. The first run writes
 * the capture as PNG to app-private storage and reposts itself on the handler after 500 ms. Each
 * later run checks whether the file exists and reposts every 500 ms until attempts reaches 20,
 * then either shares through ShareUtils or shows a failure toast. Both endings dismiss the
 * progress dialog and clear the activity's loading state.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.app.social.ShareUtils;
import com.app.util.CommonUtils;
import com.app.util.LogUtils;
import com.raltetix.superposergotemba.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class GallerySaveTask implements Runnable {
    final DealsSelectActivity activity;

    File imageFile;
    final Handler handler;
    final int shareTarget;
    int attempts;

    GallerySaveTask(DealsSelectActivity activity, Handler handler, int shareTarget) {
		this.activity = activity;
		this.handler = handler;
		this.shareTarget = shareTarget;
        attempts = 0;
		imageFile = null;
	}

    @Override
    public final void run() {
    	if (attempts++ == 0) {

			Bitmap bmp = activity.captureScreen();
			String fname = DealsSelectActivity.createGalleryFileName();
			// imageFile is set even when the capture is null, so later runs then poll until the
			// attempt limit for a file that was not written.
			imageFile = new File(activity.getApplicationContext().getFilesDir(), fname);
			if (bmp != null) {
				FileOutputStream fos = null;
				try {
					fos = activity.getApplicationContext().openFileOutput(
							fname, Context.MODE_WORLD_READABLE);
					bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
				} catch (FileNotFoundException e) {
					LogUtils.error("DealsSelectActivity", "FileNotFoundException", e);
				} catch (IOException e) {
					LogUtils.error("DealsSelectActivity", "IOException", e);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							LogUtils.error("DealsSelectActivity", "IOException", e);
						}
					}
				}
			}

			handler.postDelayed(this, 500);
		} else {
			// wait until the saved image appears before sharing it
			if (!imageFile.exists()) {
				if (attempts < 20) {
					handler.postDelayed(this, 500);
				} else {
					CommonUtils.showToast(activity, activity.getResources()
							.getString(R.string.error_gallery_save_failed, shareTarget == 0 ? "Facebook" : "Twitter"), 1);
					CommonUtils.dismissProgressDialog();
					DealsSelectActivity.clearLoading(activity);
				}
			} else {
				Uri imgUri = Uri.fromFile(imageFile);
				// shareTarget 0 shares to Facebook, 1 to Twitter, and any other value through
				// shareToTwitterApps; the failure toast names Twitter for every non-zero target.
				if (shareTarget == 0) {
					ShareUtils.shareToFacebook(activity, imgUri);
				} else if (shareTarget == 1) {
					ShareUtils.shareToTwitter(activity, imgUri, "#tourguide ");
				} else {
					ShareUtils.shareToTwitterApps(activity, imgUri, "#tourguide ");
				}
				CommonUtils.dismissProgressDialog();
				DealsSelectActivity.clearLoading(activity);
			}
		}
    }
}
