/*
 * Ends a detail load on MapViewSpotDetailActivity by dropping the progress dialog. When the load
 * came back with text but the share data has no end name, it asks the user whether to retry. The
 * retry button calls loadDetail again with the same text, and the other button only closes the
 * dialog.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class MapViewSpotDetailRunnable implements Runnable
{
  final MapViewSpotDetailActivity activity;
  final String text;

  MapViewSpotDetailRunnable(MapViewSpotDetailActivity activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public final void run()
  {
    // The loading flag is cleared just below, so a second post of this runnable after one has run
    // finds it false and does nothing.
    if (this.activity.loading)
    {
      CommonUtils.dismissProgressDialog();
      this.activity.loading = false;
      // An empty text only drops the progress dialog and shows nothing.
      if (!this.text.equals(""))
      {
        String endName = this.activity.shareData.getEndName();
        if ((endName == null) || (endName.equals("")))
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
          // Not cancelable, so the user has to choose retry or no.
          builder.setCancelable(false);
          builder.setMessage(this.activity.getResources().getString(R.string.error_no_data_dialog_message));
          builder.setPositiveButton(this.activity.getResources().getString(R.string.error_no_data_dialog_ok), new MapViewSpotDetailRetryListener(this));
          builder.setNegativeButton(this.activity.getResources().getString(R.string.error_no_data_dialog_no), new MapViewSpotDetailDismissListener(this));
          builder.show();
        }
      }
    }
  }
}
