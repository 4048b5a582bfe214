/*
 * Records the tapped thumbnail position as the gallery's selection and shows that file decoded at
 * full size in the detail view.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final GalleryCommand command;

	GalleryItemClickListener(GalleryCommand command) {
		this.command = command;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		command.selectedIndex = position;
		// Sample size 1 with ARGB_8888 decodes the whole image at 4 bytes per pixel, unlike the
		// quarter-size thumbnails.
		BitmapFactory.Options options = GalleryCommand.decodeThumbnail(1, Bitmap.Config.ARGB_8888);
		Bitmap showBitmap = BitmapFactory.decodeFile(command.files[position], options);
		command.detailView.setImageBitmap(showBitmap);
		return;
	}
}
