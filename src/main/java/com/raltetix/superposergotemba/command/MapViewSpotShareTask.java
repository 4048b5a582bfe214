/*
 * Saves a snapshot of the map as a PNG in the app's files directory and then hands it to a
 * Facebook or Twitter share. The same instance is posted to the handler repeatedly. The first run
 * captures and writes, and later runs poll for the file and either share it or give up with a
 * toast. Each ending path dismisses the progress dialog and clears the activity's loading flag.
 */
package com.raltetix.superposergotemba.command;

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

final class MapViewSpotShareTask
  implements Runnable
{
  final MapViewSpotActivity activity;
  final Handler handler;
  /**
   * Counts runs; 0 means the capture has not happened yet.
   */
  int i;
  /**
   * 0 shares to Facebook, 1 to Twitter, and any other value goes to shareToTwitterApps.
   */
  final int mode;
  File savedFile;

  MapViewSpotShareTask(MapViewSpotActivity activity, Handler handler, int mode)
  {
    this.activity = activity;
    this.handler = handler;
    this.mode = mode;
    this.i = 0;
    this.savedFile = null;
  }

  @Override
  public final void run()
  {
    if (this.i++ == 0)
    {
      Bitmap bitmap = this.activity.captureMapImage();
      String fileName = MapViewSpotActivity.createGalleryFileName();
      // savedFile names the same files-directory entry that openFileOutput writes below, so the
      // later exists() checks look at that file.
      this.savedFile = new File(this.activity.getApplicationContext().getFilesDir(), fileName);
      // With no bitmap nothing is written, and unless a file of that name already exists, the
      // polling ends in the failure toast.
      if (bitmap != null)
      {
        FileOutputStream stream = null;
        try
        {
          stream = this.activity.getApplicationContext().openFileOutput(fileName, 1);
          bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
          stream.flush();
        }
        catch (FileNotFoundException e)
        {
          LogUtils.error("MapViewSpotActivity", "FileNotFoundException", e);
        }
        catch (IOException e)
        {
          LogUtils.error("MapViewSpotActivity", "IOException", e);
        }
        finally
        {
          if (stream != null)
            try
            {
              stream.close();
            }
            catch (IOException e)
            {
              LogUtils.error("MapViewSpotActivity", "IOException", e);
            }
        }
      }
      // check again later whether the image file has been written
      this.handler.postDelayed(this, 500L);
    }
    else if (!this.savedFile.exists())
    {
      // Both the i++ == 0 test and this line advance i, so it climbs by 2 per poll. Polls that see
      // 2, 4, up to 18 reschedule, and the one that sees 20 gives up, ten intervals or about 5 s
      // after the capture run.
      if (this.i < 20)
      {
        this.i = (1 + this.i);
        this.handler.postDelayed(this, 500L);
      }
      else
      {
        // The toast names Facebook for mode 0 and Twitter for every other mode, including the
        // shareToTwitterApps case.
        CommonUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_gallery_save_failed, new Object[] { this.mode == 0 ? "Facebook" : "Twitter" }), 1);
        CommonUtils.dismissProgressDialog();
        this.activity.loading = false;
      }
    }
    else
    {
      Uri uri = Uri.fromFile(this.savedFile);
      if (this.mode == 0)
      {
        ShareUtils.shareToFacebook(this.activity, uri);
      }
      else if (this.mode == 1)
      {
        ShareUtils.shareToTwitter(this.activity, uri, "#raltetix ");
      }
      else
      {
        ShareUtils.shareToTwitterApps(this.activity, uri, "#raltetix ");
      }
      CommonUtils.dismissProgressDialog();
      this.activity.loading = false;
    }
  }
}
