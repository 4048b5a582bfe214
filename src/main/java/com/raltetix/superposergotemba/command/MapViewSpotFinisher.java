/*
 * Waits 100 ms on whatever thread runs it, then finishes MapViewSpotActivity.
 */
package com.raltetix.superposergotemba.command;

final class MapViewSpotFinisher
  implements Runnable
{
  final MapViewSpotActivity activity;

  MapViewSpotFinisher(MapViewSpotActivity activity)
  {
    this.activity = activity;
  }



  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(100L);
      return;
    }
    catch (InterruptedException e)
    {
      return;
    }
    finally
    {
      // Because this call sits in finally, finish runs whether the sleep completes or is
      // interrupted.
      this.activity.finish();
    }
  }
}
