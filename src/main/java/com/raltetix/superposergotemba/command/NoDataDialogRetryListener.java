/*
 * Positive button of the route no-data dialog (index 1); it asks LanguageSelectActivity to fetch
 * the route name again.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class NoDataDialogRetryListener
  implements DialogInterface.OnClickListener
{
  final NoDataDialogRunnable parent;

  NoDataDialogRetryListener(NoDataDialogRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.parent.activity.fetchRouteName();
  }
}
