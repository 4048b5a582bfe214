/*
 * Orders strings from greatest to least by negating String.compareTo. Arguments that are not
 * strings throw ClassCastException, and the byte constructor only forwards.
 */
package com.raltetix.superposergotemba.command;

import java.util.Comparator;

final class ReverseStringComparator2 implements Comparator {

    final GalleryActivity activity;

    private ReverseStringComparator2(final GalleryActivity activity0) {
        this.activity = activity0;
    }

    ReverseStringComparator2(final GalleryActivity activity0, byte unused) {
        this(activity0);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return -(((String) lhs).compareTo((String) rhs));
    }
}
