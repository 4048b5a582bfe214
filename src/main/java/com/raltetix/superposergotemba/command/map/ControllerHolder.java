/*
 * Immutable wrapper that holds one AbstractMapCommand reference in a package-visible final field.
 */
package com.raltetix.superposergotemba.command.map;

public final class ControllerHolder {
    final AbstractMapCommand controller;

    public ControllerHolder(AbstractMapCommand c) {
        controller = c;
    }
}
