/*
 * Pauses 100 ms and then finishes the info activity; the finally block makes the finish happen
 * even when the sleep is interrupted.
 */
package com.raltetix.superposergotemba.command;

final class FinishInfoActivityDelayRunnable implements Runnable
{
  final RaltetixInfoActivity activity;

  FinishInfoActivityDelayRunnable(RaltetixInfoActivity activity0)
  {
    activity = activity0;
  }

  @Override
  public void run()
  {
    try
    {
      Thread.sleep(100);
    }
    catch (InterruptedException e)
    {
    }
    finally
    {
      activity.finish();
    }
  }
}
