package com.raltetix.superposergotemba.command.camera;

/**
 * Runnable wrapper, so requestContentsScorp can be posted and run later.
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
		this.command.requestContentsScorp();
	}
}
