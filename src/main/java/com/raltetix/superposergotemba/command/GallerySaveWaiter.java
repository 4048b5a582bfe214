/*
 * Polls for the file at the gallery's selected path, re-posting itself on the handler every 500 ms
 * until the file exists or 20 retries are used up. On success it closes the progress dialog and
 * passes the file's URI and a fixed hashtag text to ShareUtils.shareToTwitterApps. On timeout it
 * shows a save-failed toast and closes the dialog.
 */
package com.raltetix.superposergotemba.command;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.app.social.ShareUtils;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.io.File;

final class GallerySaveWaiter implements Runnable {

    final int shareTarget;

    final GalleryActivity activity;
    final Handler handler;

    private File savedFile;
    private int retryCount;

    GallerySaveWaiter(final GalleryActivity activity0, final Handler handler0) {
        activity = activity0;
        handler = handler0;
        shareTarget = -1;
        retryCount = 0;
        // The path is captured here, so a later change to selectedIndex does not change which file
        // is polled.
        savedFile = new File(this.activity.imagePaths[this.activity.selectedIndex]);
    }

    @Override
    public final void run() {
        if (!savedFile.exists()) {
            // The first run plus 20 retries gives about 10 seconds of waiting before giving up.
            if (retryCount < 20) {
                retryCount++;
                handler.postDelayed(this, 500);//早すぎるとファイルがまだ生成されていない可能性あり
            } else {
                String errMsg = "";
                Resources resources = activity.getResources();
                // The only constructor sets shareTarget to -1, so this test fails and the message
                // names Twitter.
                if (shareTarget == 0) {
                    errMsg = resources.getString(R.string.error_gallery_save_failed, "Facebook");
                } else {
                    errMsg = resources.getString(R.string.error_gallery_save_failed, "Twitter");
                }
                CommonUtils.showToast(activity, errMsg, Toast.LENGTH_SHORT);
                CommonUtils.dismissProgressDialog();
            }
        } else {
            CommonUtils.dismissProgressDialog();
            Uri imageUri = Uri.fromFile(savedFile);

            //Twitter連携
            ShareUtils.shareToTwitterApps(activity, imageUri, "#cityguide ");
        }
    }
}
