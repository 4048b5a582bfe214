/*
 * Retry button of the no-data dialog: it reaches the info activity through the owning runnable and
 * calls loadInfo, without dismissing the dialog itself.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class NoDataRetryClickListener implements DialogInterface.OnClickListener
{
  final NoDataDialogRunnable2 owner;

  NoDataRetryClickListener(NoDataDialogRunnable2 owner0)
  {
    owner = owner0;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    owner.activity.loadInfo();
  }
}
