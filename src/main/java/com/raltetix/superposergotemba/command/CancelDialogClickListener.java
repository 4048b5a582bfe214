/*
 * Dialog listener that cancels its dialog on any button click, rather than dismissing it.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
  final MapViewSpotWebViewClient2 client;

  CancelDialogClickListener(MapViewSpotWebViewClient2 client0)
  {
    client = client0;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
