/*
 * Click handler for a dialog shown over CategoryRouteSelectDetailActivity whose only effect is to
 * dismiss that dialog.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class CategoryDismissListener implements DialogInterface.OnClickListener {

	CategoryDismissListener(CategoryRouteSelectDetailActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final CategoryRouteSelectDetailActivity parent;

}
