package com.raltetix.superposergotemba.command;

import com.jeremyfeinstein.slidingmenu.lib.o;

/**
 * Marks the sliding menu of CategoryRouteSelectDetailActivity as closed.
 */
final class CategoryMenuClosedListener implements o {

	CategoryMenuClosedListener(CategoryRouteSelectDetailActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void a() {
		// menuState uses 0 for closed; CategoryMenuOpenedListener sets 1.
		parent.menuState = 0;
	}
	
	final CategoryRouteSelectDetailActivity parent;

}
