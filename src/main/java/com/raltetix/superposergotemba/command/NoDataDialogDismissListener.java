/*
 * Negative button of the contents no-data dialog (index 0) from NoDataDialogRunnable; it closes
 * the dialog without fetching again.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class NoDataDialogDismissListener
  implements DialogInterface.OnClickListener
{
  final NoDataDialogRunnable parent;

  NoDataDialogDismissListener(NoDataDialogRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
