/*
 * Shows the saved coupon images, PNG files in the app files directory whose names start with
 * "coupongallery", in a horizontal gallery with a large detail view, and lets the user delete the
 * selected one. attach stores the host activity. onStart looks up the header views and the detail
 * view, then calls reloadCoupons, which lists, sorts and binds the files. The fields files and
 * selectedIndex are shared with CouponItemClickListener, which sets the selection, and
 * CouponDeleteListener, which deletes files[selectedIndex] and reloads. attach must run before
 * onStart, because every view lookup goes through activity7.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.OmoteBaseActivity;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public final class CouponGalleryCommand extends AbstractOmoteBaseCommand { 	
	private final String tag = getClass().getName();
	private Button backButton = (Button)null;
	private Button menuButton = (Button)null;
	private TextView titleView2 = (TextView)null;
	private TextView smallTitleView2 = (TextView)null;
	private Gallery gallery = null;
	/**
	 * Set in attach. Every findViewById call in this class depends on it, so it must be non-null
	 * before onStart or reloadCoupons runs.
	 */
	Activity activity7 = (Activity)null;
	
	ImageView detailView = (ImageView)null;
	String[] files = null;
	/**
	 * Index into files of the last tapped thumbnail, or -1 when nothing is selected.
	 */
	int selectedIndex = -1;

	public CouponGalleryCommand(RouteSettings store, MapViewState state,SharedPreferences settings) {
		super(store, state, settings);
	}

	/**
	 * Rebuilds the gallery from disk. It clears the detail image and the selection, collects the
	 * matching paths, sorts them in descending string order, and binds a fresh adapter and click
	 * listener.
	 */
	final void reloadCoupons(){
		if (gallery != null){
			gallery = null;
		}
		
		if (detailView != null){
			detailView.setImageBitmap(null);
		}
		
		// Reset here because files is rebuilt below, and an old index could point at a different
		// entry or past the end.
		selectedIndex = -1;
		String fileDir = getAppContext().getFilesDir().toString();
		File file = new File(fileDir);
		File[] listFile = file.listFiles();
		// The reversed comparator gives descending order. For example, coupongallery2.png comes
		// before coupongallery10.png because '2' is greater than '1'. Being a TreeSet, it also
		// drops duplicate paths.
		TreeSet<String> sortedFiles = new TreeSet<String>(new ReverseStringComparator(this, (byte)0));
		for (int i = 0; i < listFile.length; i++){
			if (listFile[i].getName().startsWith("coupongallery") && listFile[i].getName().endsWith(".png")) {
				sortedFiles.add(listFile[i].getPath());
			}
		}
		ArrayList<String> images = new ArrayList<String>();
		Iterator<String> it;
		for(it = sortedFiles.iterator(); it.hasNext();){
		String imageName = it.next();
		images.add(imageName);
		}
		if (files != null){
			files = null;
		}
		// files is replaced, not edited in place, so the adapter and listener created below both
		// read this new array.
		files = images.toArray(new String[images.size()]);
		
		gallery = (Gallery)(Gallery)activity7.findViewById(R.id.coupon_gallery_id);
		gallery.setSpacing(10);
		// The cast requires the attached activity to be an OmoteBaseActivity.
		CouponGalleryAdapter couponGalleryAdapter = new CouponGalleryAdapter(this,(OmoteBaseActivity)activity7, files);
		gallery.setAdapter(couponGalleryAdapter);
		gallery.setOnItemClickListener(new CouponItemClickListener(this));
		((BaseAdapter)gallery.getAdapter()).notifyDataSetChanged();
		
		return;
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		backButton = (Button)activity7.findViewById(R.id.back_button_id);
		backButton.setText(resources().getString(R.string.back));
		backButton.setOnClickListener((OmoteBaseActivity)activity7);
		
		menuButton = (Button)activity7.findViewById(R.id.menulist_button_id);
		menuButton.setVisibility(View.INVISIBLE);
		
		titleView2 =(TextView)activity7.findViewById(R.id.title_id); 
		smallTitleView2 =(TextView)activity7.findViewById(R.id.small_title_id); 
		detailView = (ImageView)activity7.findViewById(R.id.coupon_gallery_detail_view_id);
		detailView.setOnClickListener((OmoteBaseActivity)activity7);
		reloadCoupons();
		
		// A long title goes into the small title view and a short one into the main title view.
		// Byte length uses the platform default charset (UTF-8 on Android), so 30 three-byte
		// characters count as 90 bytes, which is over both limits.
		String smallTitle = resources().getString(R.string.hd_title_deals);
		double distance = store.getDistance();
		// At a distance of 9.0 or more the limit is 78 bytes and explicit text sizes are set.
		// Below 9.0 the limit is 33 bytes and the sizes are left unchanged.
		if(distance >= 9.0){
			if(smallTitle.getBytes().length > 78){
				smallTitleView2.setText(smallTitle);
				smallTitleView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}else{
				titleView2.setText(smallTitle);
				titleView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}
		}else{
			if(smallTitle.getBytes().length > 33){
				smallTitleView2.setText(smallTitle);
			}else{
				titleView2.setText(smallTitle);
			}
		}
		
		// CouponSaveListener sets this memo text before switching pages. In that case the first
		// entry, the greatest path in descending order, is shown at full size. selectedIndex stays
		// -1, so the delete dialog still needs a thumbnail tap first.
		if (store.getMemoText().equals("contents_detail_command") && files != null && files.length > 0){
			BitmapFactory.Options options = decodeThumbnail(1, Bitmap.Config.ARGB_8888);
			Bitmap detailBitmap = BitmapFactory.decodeFile(files[0], options);
			detailView.setImageBitmap(detailBitmap);
		}
		return;
	}
	
	@Override
	public final void onStop() {
		super.onStop();
	}
	
	@Override
	public final void attach(android.app.Activity activity){		
		super.attach(activity);
		activity7 = activity;
		return;
	}
	
	/**
	 * Builds decode options for thumbnails and full views. A sample size of 4 decodes a quarter of
	 * the width and height (one sixteenth of the pixels), while 1 keeps the full size.
	 */
	static BitmapFactory.Options decodeThumbnail(int sampleSize,
			Bitmap.Config config) {
		BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
		bitmapOption.inDither = false;
		bitmapOption.inPurgeable = true;
		bitmapOption.inInputShareable = true;
		bitmapOption.inSampleSize = sampleSize; 
		bitmapOption.inPreferredConfig = config;
		return bitmapOption;
	}
		
	@Override
	public final void onClick(View v) {
		if (v == backButton) {
		
        } else if (v == detailView){
        	// The delete dialog opens only after a thumbnail has been tapped. With no selection,
        	// tapping the detail view does nothing.
        	if (selectedIndex >= 0){
        		AlertDialog.Builder  Buyadb = new AlertDialog.Builder((OmoteBaseActivity)activity7);
        		Buyadb.setMessage(resources().getString(R.string.gallery_delete_image_dialog_message));
        		Buyadb.setPositiveButton(resources().getString(R.string.gallery_delete_image_dialog_ok),new CouponDeleteListener(this));
        		Buyadb.setNegativeButton(resources().getString(R.string.gallery_delete_image_dialog_no), new CouponDeleteCancelListener(this));
        		Buyadb.show();			
        	}
        } 
		return;
	}		
	
}
