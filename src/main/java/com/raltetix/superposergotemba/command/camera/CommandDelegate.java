package com.raltetix.superposergotemba.command.camera;

/**
 * Only keeps a reference to its command and overrides no callback methods.
 */
final class CommandDelegate
{

	@SuppressWarnings("unused")
	final AbstractCameraCommand command;


	CommandDelegate(final AbstractCameraCommand pCommand)
	{
		this.command = pCommand;
	}
}
