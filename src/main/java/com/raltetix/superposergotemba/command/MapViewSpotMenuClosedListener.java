/*
 * Sets the activity's menuState to 0 whenever a() is called; the opened listener sets it to 1.
 */
package com.raltetix.superposergotemba.command;

final class MapViewSpotMenuClosedListener
  implements com.jeremyfeinstein.slidingmenu.lib.o
{
  final MapViewSpotActivity activity;

  MapViewSpotMenuClosedListener(MapViewSpotActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void a()
  {
    this.activity.menuState = 0;
  }
}
