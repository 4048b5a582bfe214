/*
 * Saves a PNG capture of the map to app-private storage and shares it, by reposting itself on a
 * Handler every 500 ms until the file exists. The first run captures and writes the image. Later
 * runs check imageFile and either share it through ShareUtils, with the target picked by mode, or
 * give up at the attempt cap with an error toast. Both of these end paths dismiss the progress
 * dialog.
 */
package com.raltetix.superposergotemba.command.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.raltetix.superposergotemba.R;
import com.app.social.ShareUtils;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.command.OmoteBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ImageSaveRunnable implements Runnable {
    final AbstractMapCommand controller;
    final Handler handler;
    /**
     * 0 shares to Facebook, 1 to Twitter, and any other value takes the Twitter-apps path.
     */
    final int mode;
    int attempts;
    File imageFile;

    ImageSaveRunnable(AbstractMapCommand c, Handler h, int i) {
        controller = c;
        handler = h;
        mode = i;
        imageFile = null;
        attempts = 0;
    }

    @Override
    public final void run() {
        // Zero attempts marks the first run. The counter is bumped before the capture, so every
        // reposted run goes to the polling branches instead.
        if (attempts == 0) {
            attempts++;
            final Bitmap bmp = controller.captureMapBitmap();
            final String name = AbstractMapCommand.createGalleryFileName();
            imageFile = new File(controller.getAppContext().getFilesDir(), name);

            // A null bitmap skips writing, so the file never appears and polling runs out to the
            // failure toast.
            if (bmp != null) {
                FileOutputStream out = null;
                try {
                    out = controller.getAppContext().openFileOutput(name, Context.MODE_WORLD_READABLE);
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                }
                catch (FileNotFoundException e) {
                    OmoteBaseActivity.noOp();
                }
                catch (IOException e) {
                    OmoteBaseActivity.noOp();
                    // A write error deletes the partial file so polling never finds it and shares
                    // it. A FileNotFoundException leaves nothing to delete.
                    imageFile.delete();
                }
                finally {
                    try {
                        if (out != null) out.close();
                    }
                    catch (IOException e) {
                        OmoteBaseActivity.noOp();
                    }
                }
            }

            // Poll for the saved file before sharing it
            handler.postDelayed(this, 500L);
        }
        else if (imageFile.exists()) {
            final Uri uri = Uri.fromFile(imageFile);
            if (mode == 0) {
                ShareUtils.shareToFacebook(controller.getActivity(), uri);
            }
            else if (mode == 1) {
                ShareUtils.shareToTwitter(controller.getActivity(), uri,
                        "#guideapp ");
            }
            else {
                ShareUtils.shareToTwitterApps(controller.getActivity(), uri,
                        "#guideapp ");
            }
            CommonUtils.dismissProgressDialog();
        }
        else if (attempts < 20) {
            attempts++;
            handler.postDelayed(this, 500L);
        }
        else {
            // Only mode 0 names Facebook in the error. Every other mode reports Twitter.
            final String s = mode == 0 ? "Facebook" : "Twitter";
            final String w = controller.resources().getString(R.string.error_gallery_save_failed, s);
            CommonUtils.showToast(controller.getActivity(), w, Toast.LENGTH_LONG);
            CommonUtils.dismissProgressDialog();
        }
    }
}
