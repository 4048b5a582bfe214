/*
 * Orders strings in descending natural order by negating String.compareTo, so "b" comes before
 * "a". CouponGalleryCommand uses it to sort coupon paths. Any argument that is not a String causes
 * a ClassCastException.
 */
package com.raltetix.superposergotemba.command.category.selection;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator {
	final CouponGalleryCommand command;

	private ReverseStringComparator(CouponGalleryCommand command) {
		this.command = command;
	}

	ReverseStringComparator(CouponGalleryCommand command, byte flag) {
		this(command);
	}

	@Override
       public final int compare(Object obj1, Object obj2){
        	return -((String)obj1).compareTo((String)obj2);
        }
}
