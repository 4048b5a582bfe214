/*
 * Positive button of the coupon dialog. It saves a capture of the spot detail screen as a PNG in
 * private app storage and sends a publish request with the stored content id. It then opens
 * DealsActivity with shareData and starts the activity's worker. The request and the navigation
 * happen even if the capture is null or the file write fails.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.http.HttpGetTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

final class SaveBitmapClickListener implements DialogInterface.OnClickListener
{
  final MapViewSpotWebViewClient2 client;

  SaveBitmapClickListener(MapViewSpotWebViewClient2 client0)
  {
    client = client0;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // capture bitmap
    Bitmap bitmap = client.activity.captureBitmap();
    FileOutputStream fileOutputStream = null;
    String fileName = MapViewSpotDetailActivity.createCouponFileName();
    File file = new File(client.activity.getApplicationContext().getFilesDir(), fileName);

    try
    {
      // A null capture skips the write, but no error is shown and the rest of the method still
      // runs.
      if (bitmap != null)
      {
        fileOutputStream = client.activity.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
        // PNG is lossless, so the quality value 90 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
        fileOutputStream.flush();
      }
    }
    catch (FileNotFoundException e)
    {
      OmoteBaseActivity.noOp();
    }
    catch (IOException e)
    {
      OmoteBaseActivity.noOp();
    }
    finally
    {
      // The stream is closed in finally whenever it was opened, even after a failed compress or
      // flush.
      if (fileOutputStream != null)
      {
        try {
          fileOutputStream.close();
        }
        catch (IOException e)
        {
          OmoteBaseActivity.noOp();
        }
      }
    }

    StringBuilder sb = new StringBuilder();
    // The request path ends with the content id saved by MapViewSpotWebViewClient2 and the default
    // locale.
    sb.append(client.activity.shareData.getTitle()).append("/log/test/on2/contents/detail/publish_deals/").append(client.activity.shareData.getViaName()).append("/").append(Locale.getDefault());
    if (client.activity.shareData.isAdmin())
    {
      sb.append("&omote_admin_mtn");
    }

    // This task gets no activity, only the mode value 2, plus the URL and the loaded flag as a
    // string.
    HttpGetTask task = new HttpGetTask(null, 2);
    task.execute(new String[]{sb.toString(), String.valueOf(client.activity.shareData.isLoaded())});

    // then go to the Deals page
    if (client.activity.shareData.getMemoText().equals("deals_select"))
    {
      client.activity.shareData.setMemoText("deals_select");
    }
    else
    {
      client.activity.shareData.setMemoText("map_view_spot_detail");
    }

    client.activity.startActivity((new Intent(client.activity, DealsActivity.class)).putExtra("intentData", client.activity.shareData));
    client.activity.startWorker();

    // The dialog is dismissed only after the deals page and the worker have been started.
    dialog.dismiss();
  }
}
