/*
 * Negative button of the route no-data dialog (index 1) from NoDataDialogRunnable; it closes the
 * dialog without fetching again.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class NoDataDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final NoDataDialogRunnable parent;

  NoDataDialogCancelListener(NoDataDialogRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
