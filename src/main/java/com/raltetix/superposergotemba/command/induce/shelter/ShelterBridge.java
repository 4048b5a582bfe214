/*
 * BaseMapCommand registers this as the page's WebAccess object. It holds the command and declares
 * no methods.
 */
package com.raltetix.superposergotemba.command.induce.shelter;

public final class ShelterBridge {
	final BaseMapCommand command;

	/**
	 * constructor
	 */
	public ShelterBridge(final BaseMapCommand command) {
		this.command = command;
	}
}
