/*
 * Holds a reference to a DealsSelectActivity and has no behaviour of its own.
 */
package com.raltetix.superposergotemba.command;

public final class DealsSelectHolder {

    final DealsSelectActivity activity;

    public DealsSelectHolder(final DealsSelectActivity activity0) {
        this.activity = activity0;
    }
}
