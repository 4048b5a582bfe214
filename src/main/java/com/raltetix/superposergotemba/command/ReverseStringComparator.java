/*
 * Orders objects in descending string order by negating String.compareTo, so "b" sorts before "a";
 * a non-String argument throws ClassCastException.
 */
package com.raltetix.superposergotemba.command;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator<Object> {
    final DealsActivity activity;

    ReverseStringComparator(DealsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object object, Object object2) {
    	return -((String) object).compareTo((String) object2);
    }
}
