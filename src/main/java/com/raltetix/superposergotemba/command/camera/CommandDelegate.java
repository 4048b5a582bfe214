package com.raltetix.superposergotemba.command.camera;

import com.app.core.CameraCallback;

/**
 * Camera callback that only keeps a reference to its command and overrides no callback methods.
 */
final class CommandDelegate
		implements CameraCallback
{

	@SuppressWarnings("unused")
	final AbstractCameraCommand command;


	CommandDelegate(final AbstractCameraCommand pCommand)
	{
		this.command = pCommand;
	}
}
