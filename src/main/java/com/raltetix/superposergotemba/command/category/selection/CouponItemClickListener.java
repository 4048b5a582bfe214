/*
 * Records the tapped thumbnail position as the coupon gallery's selection and shows that file
 * decoded at full size in the detail view.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

final class CouponItemClickListener implements AdapterView.OnItemClickListener {
	final CouponGalleryCommand command;

	CouponItemClickListener(CouponGalleryCommand command) {
		this.command = command;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		command.selectedIndex = position;
		// Sample size 1 with ARGB_8888 decodes the whole image at 4 bytes per pixel, unlike the
		// quarter-size thumbnails in the strip.
		BitmapFactory.Options options = CouponGalleryCommand.decodeThumbnail(1, Bitmap.Config.ARGB_8888);
		Bitmap showBitmap = BitmapFactory.decodeFile(command.files[position],
				options);
		command.detailView.setImageBitmap(showBitmap);
		return;
	}
}
