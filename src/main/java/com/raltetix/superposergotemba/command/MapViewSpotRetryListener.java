package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class MapViewSpotRetryListener
  implements DialogInterface.OnClickListener
{
  final MapViewSpotNoDataRunnable parent;

  MapViewSpotRetryListener(MapViewSpotNoDataRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Retrying reloads the contents through the activity's static loader.
    MapViewSpotActivity.loadContents(this.parent.activity);
  }
}
