/*
 * Sets the activity's menuState to 1 whenever a() is called; the closed listener sets it back to
 * 0.
 */
package com.raltetix.superposergotemba.command;

final class MapViewSpotMenuOpenedListener
  implements com.jeremyfeinstein.slidingmenu.lib.m
{
  final MapViewSpotActivity activity;

  MapViewSpotMenuOpenedListener(MapViewSpotActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void a()
  {
    this.activity.menuState = 1;
  }
}
