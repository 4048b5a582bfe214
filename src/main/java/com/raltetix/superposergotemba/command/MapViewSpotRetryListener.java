/*
 * Positive-button handler for the no-data dialog built by MapViewSpotNoDataRunnable; it acts on
 * that runnable's activity.
 */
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
    // Retrying starts the contents search again.
    this.parent.activity.startContentsSearch();
  }
}
