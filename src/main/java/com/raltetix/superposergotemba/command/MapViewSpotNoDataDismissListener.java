/*
 * Negative-button handler for the no-data dialog from MapViewSpotNoDataRunnable; it only closes
 * the dialog and starts no new search.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class MapViewSpotNoDataDismissListener
  implements DialogInterface.OnClickListener
{
  final MapViewSpotNoDataRunnable parent;

  MapViewSpotNoDataDismissListener(MapViewSpotNoDataRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
