/*
 * Item click handler for the deals image list. It stores the tapped index in selectedIndex, which
 * DealDeleteConfirmListener later uses to choose the file to delete. It also shows that file,
 * decoded with createDecodeOptions(1, ARGB_8888), in galleryDetailView.
 */
package com.raltetix.superposergotemba.command;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

final class DealsItemClickListener implements
    android.widget.AdapterView.OnItemClickListener {
    final DealsActivity activity;

    DealsItemClickListener(DealsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int index, long id) {
		activity.selectedIndex = index;
		Bitmap bmp = BitmapFactory.decodeFile(activity.imagePaths[index],
				DealsActivity.createDecodeOptions(1, Bitmap.Config.ARGB_8888));
		activity.galleryDetailView.setImageBitmap(bmp);
	}
}
