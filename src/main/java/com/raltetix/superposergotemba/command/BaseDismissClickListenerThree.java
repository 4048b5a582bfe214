/*
 * Dialog click listener whose only action is dismissing the dialog, no matter which button index
 * arrives.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class BaseDismissClickListenerThree implements DialogInterface.OnClickListener
{
  final OmoteBaseActivity activity;

  BaseDismissClickListenerThree(OmoteBaseActivity activity0)
  {
    activity = activity0;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
