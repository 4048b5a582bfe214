/*
 * Click handler that makes the tapped position the gallery's selected index. It then shows that
 * image in activity.detailView, decoded with createDecodeOptions(1, ARGB_8888) instead of the
 * thumbnail options.
 */
package com.raltetix.superposergotemba.command;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final GalleryActivity activity;

    GalleryItemClickListener(final GalleryActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void onItemClick(
            final AdapterView<?> parent, final View view, final int position, final long id) {
        // This is set before decoding so the delete and share handlers, which read selectedIndex,
        // act on this item.
        this.activity.selectedIndex = position;

        Bitmap bitmap = BitmapFactory.decodeFile(activity.imagePaths[position]
                , GalleryActivity.createDecodeOptions(1, Bitmap.Config.ARGB_8888));
        this.activity.detailView.setImageBitmap(bitmap);
    }
}
