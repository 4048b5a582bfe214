package com.raltetix.superposergotemba.command.camera;

/**
 * Runnable wrapper, so refreshCamera can be posted and run later.
 */
final class CameraRefreshTask
		implements Runnable
{
	final AbstractCameraCommand command;


	CameraRefreshTask(final AbstractCameraCommand pCommand)
	{
		this.command = pCommand;
	}


	@Override
	public final void run()
	{
		AbstractCameraCommand.refreshCamera(this.command);
	}
}
