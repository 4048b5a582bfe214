/*
 * List adapter that shows each path in its backing array as a thumbnail decoded from disk on every
 * getView call. The decode options come from GalleryActivity.createDecodeOptions(4, ARGB_4444);
 * they are built once per adapter and shared by all rows.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.raltetix.superposergotemba.R;

public final class GalleryImageAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater = null;

    private String[] imagePaths = null;
    private Context context = null;

    private BitmapFactory.Options decodeOptions = GalleryActivity.createDecodeOptions(4, Bitmap.Config.ARGB_4444);

    final GalleryActivity activity;

    public GalleryImageAdapter(final GalleryActivity activity0, final Context context, String[] imagePaths0) {
        super(context, 0, imagePaths0);

        this.activity = activity0;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imagePaths = imagePaths0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        ImageView imageView;
        rootView = convertView;

        // Only a null convertView inflates a new row; a recycled row keeps its view and just gets
        // a new bitmap.
        if (rootView == null) {
            rootView = this.inflater.inflate(R.layout.gallery_item, parent, false);
        }
        // No holder or bitmap cache is kept, so the view lookup and a synchronous file decode
        // happen on every bind, including rows scrolled back into view.
        imageView = (ImageView) rootView.findViewById(R.id.gallery_image_view);
        imageView.setImageBitmap(BitmapFactory
                .decodeFile(imagePaths[position], this.decodeOptions));

        return rootView;
    }
}
