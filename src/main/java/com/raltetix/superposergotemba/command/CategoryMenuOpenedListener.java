/*
 * Writes 1 into the owning activity's menuState whenever the sliding menu library calls a().
 * CategoryMenuClosedListener writes 0, so the field holds whichever of the two callbacks ran last.
 */
package com.raltetix.superposergotemba.command;

import com.jeremyfeinstein.slidingmenu.lib.m;

/**
 * Marks the sliding menu of CategoryRouteSelectDetailActivity as open.
 */
final class CategoryMenuOpenedListener implements m {
	
	CategoryMenuOpenedListener(CategoryRouteSelectDetailActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void a() {
		parent.menuState = 1;		
	}

	final CategoryRouteSelectDetailActivity parent;
	
}
