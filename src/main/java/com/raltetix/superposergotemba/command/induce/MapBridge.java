/*
 * Holds a reference to a map command and declares no methods of its own.
 */
package com.raltetix.superposergotemba.command.induce;

public final class MapBridge {
	final KinkyujiMapCommand command;

	/**
	 * constructor
	 */
	public MapBridge(final KinkyujiMapCommand command) {
		this.command = command;
	}
}
