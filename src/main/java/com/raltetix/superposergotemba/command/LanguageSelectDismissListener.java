/*
 * Closes the clicked dialog and does nothing else; the held activity is left as it is.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class LanguageSelectDismissListener
  implements DialogInterface.OnClickListener
{
  final LanguageSelectActivity activity;

  LanguageSelectDismissListener(LanguageSelectActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
