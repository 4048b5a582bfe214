/*
 * Orders strings in descending natural order by negating String.compareTo, so "b" sorts before
 * "a".
 */
package com.raltetix.superposergotemba.command.category.selection;

import java.util.Comparator;

final class ReverseStringComparator2 implements Comparator {
	final GalleryCommand owner;

	private ReverseStringComparator2(GalleryCommand galleryCommand) {
		owner = galleryCommand;
	}

	ReverseStringComparator2(GalleryCommand galleryCommand, byte byte0) {
		this(galleryCommand);
	}

	public final int compare(Object obj, Object obj1) {
		// Arguments that are not Strings throw ClassCastException.
		return -((String) obj).compareTo((String) obj1);
	}
}
