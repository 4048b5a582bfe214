/*
 * Positive-button handler for that same dialog: it asks the detail activity to load again with the
 * text the runnable was created with.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class MapViewSpotDetailRetryListener implements DialogInterface.OnClickListener
{
  final MapViewSpotDetailRunnable parent;

  MapViewSpotDetailRetryListener(MapViewSpotDetailRunnable parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.parent.activity.loadDetail(this.parent.text);
  }
}
