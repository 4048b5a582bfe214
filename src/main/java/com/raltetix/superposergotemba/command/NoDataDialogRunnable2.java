/*
 * Ends an info load that is still marked as running: it dismisses the progress dialog, cancels the
 * timeout and, if no data was loaded, shows a retry dialog. The dialog's buttons are
 * NoDataRetryClickListener and NoDataDismissClickListener.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class NoDataDialogRunnable2 implements Runnable
{
  final RaltetixInfoActivity activity;

  NoDataDialogRunnable2(RaltetixInfoActivity activity0)
  {
    activity = activity0;
  }

  @Override
  public void run()
  {
    // When loading is already false the run does nothing, not even dismiss the progress dialog.
    if (activity.loading)
    {
      CommonUtils.dismissProgressDialog();
      activity.cancelTimeout();
      // The dialog is non-cancelable, so the user must pick retry or dismiss.
      if (!activity.loaded)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(activity.getResources().getString(R.string.error_no_data_dialog_message));
        builder.setPositiveButton(activity.getResources().getString(R.string.error_no_data_dialog_ok), new NoDataRetryClickListener(this));
        builder.setNegativeButton(activity.getResources().getString(R.string.error_no_data_dialog_no), new NoDataDismissClickListener(this));
        builder.show();
      }
    }
  }
}
