/*
 * Holds a reference to a MapViewSpotActivity and has no behaviour of its own.
 */
package com.raltetix.superposergotemba.command;

public final class MapViewSpotHelper
{
  final MapViewSpotActivity activity;

  public MapViewSpotHelper(MapViewSpotActivity activity)
  {
    this.activity = activity;
  }
}
