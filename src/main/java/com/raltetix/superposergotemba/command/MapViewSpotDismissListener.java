/*
 * Closes the clicked dialog and leaves MapViewSpotActivity untouched.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class MapViewSpotDismissListener
  implements DialogInterface.OnClickListener
{
  final MapViewSpotActivity activity;

  MapViewSpotDismissListener(MapViewSpotActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
