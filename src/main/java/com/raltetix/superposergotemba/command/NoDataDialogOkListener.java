/*
 * Positive button of the contents no-data dialog (index 0); it asks LanguageSelectActivity to
 * fetch the contents info again.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class NoDataDialogOkListener
  implements DialogInterface.OnClickListener
{
  final NoDataDialogRunnable parent;

  NoDataDialogOkListener(NoDataDialogRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.parent.activity.fetchContentsInfo();
  }
}
