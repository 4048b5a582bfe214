/*
 * ArrayAdapter over image file paths that inflates deals_item rows and shows each path's decoded
 * bitmap in the row's gallery_image_view. Every row decodes with one shared options object from
 * DealsActivity.createDecodeOptions(4, ARGB_4444). DealsItemClickListener decodes the chosen file
 * with (1, ARGB_8888) for the larger detail view instead.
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

public final class DealsImageAdapter extends ArrayAdapter<String> {
    final DealsActivity activity;
    private String[] imagePaths = null;
    private BitmapFactory.Options decodeOptions = DealsActivity.createDecodeOptions(4,
		Bitmap.Config.ARGB_4444);
    private Context context;
    private LayoutInflater inflater;

    public DealsImageAdapter(DealsActivity activity, Context context, String[] imagePaths) {
    	super(context, 0, imagePaths);
		this.activity = activity;
    	this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imagePaths = imagePaths;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; only a null convertView inflates a new layout.
        if (view == null) {
			view = inflater.inflate(R.layout.deals_item, parent, false);
        }
		// Each call decodes the file again, so scrolling back to a row reads it from storage once
		// more.
		Bitmap bmp = BitmapFactory.decodeFile(imagePaths[position], decodeOptions);
		((ImageView) view.findViewById(R.id.gallery_image_view)).setImageBitmap(bmp);
        return view;
    }
}
