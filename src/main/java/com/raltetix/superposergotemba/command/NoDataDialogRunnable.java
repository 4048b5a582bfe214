/*
 * Ends a pending fetch on LanguageSelectActivity by stopping its timeout, dismissing the progress
 * dialog and offering a retry dialog. The index picks which fetch the retry repeats. With 0,
 * NoDataDialogOkListener calls fetchContentsInfo, and with 1, NoDataDialogRetryListener calls
 * fetchRouteName. Both negative buttons only close the dialog.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class NoDataDialogRunnable
  implements Runnable
{
  final LanguageSelectActivity activity;
  /**
   * Only 0 and 1 show a dialog; any other value just cancels the timeout and dismisses the
   * progress.
   */
  final int index;

  NoDataDialogRunnable(LanguageSelectActivity activity, int index)
  {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public final void run()
  {
    // The showing progress dialog acts as the waiting flag, so once it has been dismissed, a later
    // post of this runnable does nothing.
    if (CommonUtils.isProgressDialogShowing())
    {
      this.activity.cancelTimeout();
      CommonUtils.dismissProgressDialog();
      if (this.index == 0)
      {
        AlertDialog.Builder contentsBuilder = new AlertDialog.Builder(this.activity);
        // Both dialogs are not cancelable, so only their buttons close them.
        contentsBuilder.setCancelable(false);
        contentsBuilder.setMessage(this.activity.getResources().getString(R.string.error_no_data_dialog_message));
        contentsBuilder.setPositiveButton(this.activity.getResources().getString(R.string.error_no_data_dialog_ok), new NoDataDialogOkListener(this));
        contentsBuilder.setNegativeButton(this.activity.getResources().getString(R.string.error_no_data_dialog_no), new NoDataDialogDismissListener(this));
        contentsBuilder.show();
      }
      else if (this.index == 1)
      {
        AlertDialog.Builder routeBuilder = new AlertDialog.Builder(this.activity);
        routeBuilder.setCancelable(false);
        routeBuilder.setMessage(this.activity.getResources().getString(R.string.error_no_data_dialog_message));
        routeBuilder.setPositiveButton(this.activity.getResources().getString(R.string.error_no_data_dialog_ok), new NoDataDialogRetryListener(this));
        routeBuilder.setNegativeButton(this.activity.getResources().getString(R.string.error_no_data_dialog_no), new NoDataDialogCancelListener(this));
        routeBuilder.show();
      }
    }
  }
}
