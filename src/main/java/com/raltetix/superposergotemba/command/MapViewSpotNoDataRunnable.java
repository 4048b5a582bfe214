/*
 * Ends a contents search on MapViewSpotActivity by dismissing the progress dialog. When the search
 * returned text but the route data has no end name, it shows a no-data dialog. Retry goes through
 * MapViewSpotRetryListener, and the negative button goes through MapViewSpotNoDataDismissListener.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class MapViewSpotNoDataRunnable
  implements Runnable
{
  final MapViewSpotActivity activity;
  final String text;

  MapViewSpotNoDataRunnable(MapViewSpotActivity activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public final void run()
  {
    // Clearing loading below means only the first post that finds it true acts, and later posts do
    // nothing.
    if (this.activity.loading)
    {
      CommonUtils.dismissProgressDialog();
      this.activity.loading = false;
      // With the literal first, a null text does not throw here and passes this test the same way
      // a non-empty text does.
      if (!"".equals(this.text))
      {
        String endName = this.activity.routeData.getEndName();
        if ((endName == null) || (endName.equals("")))
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
          // Not cancelable, so the user has to choose retry or no.
          builder.setCancelable(false);
          builder.setMessage(this.activity.getResources().getString(R.string.error_no_data_dialog_message));
          builder.setPositiveButton(this.activity.getResources().getString(R.string.error_no_data_dialog_ok), new MapViewSpotRetryListener(this));
          builder.setNegativeButton(this.activity.getResources().getString(R.string.error_no_data_dialog_no), new MapViewSpotNoDataDismissListener(this));
          builder.show();
        }
      }
    }
  }
}
