/*
 * Waits 100 ms, then finishes the spot detail activity; an interrupted sleep still reaches finish
 * through the finally block.
 */
package com.raltetix.superposergotemba.command;

final class FinishMapSpotDelayRunnable implements Runnable
{
	final MapViewSpotDetailActivity activity;

	FinishMapSpotDelayRunnable(MapViewSpotDetailActivity activity0)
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
