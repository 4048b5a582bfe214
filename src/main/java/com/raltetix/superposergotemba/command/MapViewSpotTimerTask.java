/*
 * Keeps the my-location icon of MapViewSpotActivity current once the map is centered. It updates
 * the icon and schedules the activity's iconRunnable on the main handler one second later. Any
 * RuntimeException or OutOfMemoryError is reported to ErrorReporter with route details and then
 * rethrown.
 */
package com.raltetix.superposergotemba.command;

import android.os.SystemClock;

import com.raltetix.superposergotemba.utils.ErrorReporter;

import java.util.Calendar;

final class MapViewSpotTimerTask
  implements Runnable
{
  final MapViewSpotActivity activity;

  MapViewSpotTimerTask(MapViewSpotActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    try
    {
      long interval = 1000L;
      // Nothing is updated or scheduled until centeredOnLocation is set and mainHandler exists, so
      // runs before the map page has finished loading do nothing.
      if ((this.activity.centeredOnLocation) && (this.activity.mainHandler != null))
      {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (interval != 0L)
        {
          this.activity.updateMyLocationIcon();
          // postAtTime works on the uptime clock, so the next icon run is due 1000 ms from now.
          this.activity.mainHandler.postAtTime(this.activity.iconRunnable, SystemClock.uptimeMillis() + interval);
        }
      }
      return;
    }
    catch (OutOfMemoryError error)
    {
      // The report carries the route title cut just before its last "on2", the navi type as
      // "navitype=" plus its value, and the admin and loaded flags. Rethrowing keeps the original
      // failure going.
      ErrorReporter.reportThrowable(this.activity.routeData.getTitle().substring(0, this.activity.routeData.getTitle().lastIndexOf("on2")), "navitype=" + this.activity.routeData.getNaviType(), error, this.activity.routeData.isAdmin(), this.activity.routeData.isLoaded());
      throw error;
    }
    catch (RuntimeException exception)
    {
      ErrorReporter.reportThrowable(this.activity.routeData.getTitle().substring(0, this.activity.routeData.getTitle().lastIndexOf("on2")), "navitype=" + this.activity.routeData.getNaviType(), exception, this.activity.routeData.isAdmin(), this.activity.routeData.isLoaded());
      throw exception;
    }
  }
}
