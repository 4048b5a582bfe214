/*
 * Negative-button handler for the no-data dialog built by MapViewSpotDetailRunnable; it only
 * closes the dialog and starts no new load.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class MapViewSpotDetailDismissListener implements DialogInterface.OnClickListener
{
  final MapViewSpotDetailRunnable parent;

  MapViewSpotDetailDismissListener(MapViewSpotDetailRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
