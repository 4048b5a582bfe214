/*
 * Supplies one gallery cell per coupon image path. It inflates deals_item only when no recycled
 * view is passed in. On every call it decodes the file at that position as a reduced thumbnail.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.raltetix.superposergotemba.R;

public final class CouponGalleryAdapter extends ArrayAdapter<String> {
	final CouponGalleryCommand command;
	private String[] paths = null;
	/**
	 * One options object is shared by all cells: sample size 4 with ARGB_4444, which uses 2 bytes
	 * per pixel. A 400x400 image therefore decodes to about 100x100, roughly 20,000 bytes.
	 */
	private BitmapFactory.Options options = CouponGalleryCommand.decodeThumbnail(4, Bitmap.Config.ARGB_4444);
	private Context context;
	private LayoutInflater inflater;

	public CouponGalleryAdapter(CouponGalleryCommand command, Context context, String[] paths){		
		super(context, 0, paths);
		this.command = command;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.paths = paths;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate (R.layout.deals_item, parent, false);
		} 
		
		ImageView imageView = (ImageView)view.findViewById(R.id.gallery_image_view);
		// Nothing is cached, so the file is decoded again each time the cell is shown. If decoding
		// fails the bitmap is null and the cell shows no image.
		Bitmap bitmap = BitmapFactory.decodeFile (paths[position], options);		
		imageView.setImageBitmap(bitmap);
		
		return view;
	}
	
	

}
