/*
 * Turns a click on a row's layout into `performItemClick` on the parent `ListView` at the captured
 * position. The list's own item-click handling then runs, so the parent must be a `ListView`.
 */
package com.raltetix.superposergotemba.command.alert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

final class RowClickListener implements View.OnClickListener {
	
		final EarthquakeRowAdapter adapter;
		final ViewGroup parentList;
		final int position;
		
		RowClickListener(final EarthquakeRowAdapter adapter, final ViewGroup parent, final int position) {
			this.adapter = adapter;
			this.parentList = parent;
			this.position = position;
		}

		/** {@inheritDoc} */
		@Override
		public final void onClick(View v) {
			((ListView)parentList).performItemClick(v, position, 0);
		}

}
