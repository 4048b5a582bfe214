/*
 * No-data dialog button that only dismisses the dialog, leaving the info screen without data.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class NoDataDismissClickListener implements DialogInterface.OnClickListener
{
  final NoDataDialogRunnable2 owner;

  NoDataDismissClickListener(NoDataDialogRunnable2 owner0)
  {
    owner = owner0;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
