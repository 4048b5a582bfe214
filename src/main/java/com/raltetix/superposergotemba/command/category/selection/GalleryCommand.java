/*
 * Shows the saved gallery images, PNG files in the app files directory whose names start with
 * "gallery", in a horizontal gallery with a full-size detail view, and lets the user delete or
 * share the selected one. attach stores the activity and wires the share button and detail view.
 * onStart sets the title and calls reloadGallery, which lists, sorts and binds the files. files
 * and selectedIndex are shared with GalleryItemClickListener, GalleryDeleteListener and
 * GalleryShareTask, and each of them reads files[selectedIndex].
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.OmoteBaseActivity;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public final class GalleryCommand extends AbstractOmoteBaseCommand {		
	private final String tag = "GalleryCommand";
	Activity activity = null;
	private Button backButton = null;
	ImageView detailView = null;
	private ImageView shareButton;
	private Gallery gallery = null;
	String[] files = null;
	/**
	 * Index of the last tapped thumbnail, or -1 when nothing is selected. Delete and share both
	 * check it before acting.
	 */
	int selectedIndex = -1;	
	
	public GalleryCommand(RouteSettings store, MapViewState state,SharedPreferences settings) {
		super(store, state, settings);
	}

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

	/**
	 * Clears the detail image and the selection, lists the matching PNGs, sorts them with
	 * ReverseStringComparator2, and binds a new adapter and item listener over the rebuilt array.
	 */
	final void reloadGallery(){
		if(gallery != null){
			gallery = null;
		}
		if(detailView != null){
			detailView.setImageBitmap(null);
		}
		// Reset because files is rebuilt below, and an old index could point at a different or
		// missing entry.
		selectedIndex = -1;
		String fileDir = getAppContext().getFilesDir().toString();
		File file = new File(fileDir);
		File[] glistFile = file.listFiles();
		// Order comes from ReverseStringComparator2; equal entries collapse.
		TreeSet<String> sortedFiles = new TreeSet<String>(new ReverseStringComparator2(this, (byte)0));
		for(int i = 0; i < glistFile.length; i++){
			if (glistFile[i].getName().startsWith("gallery") && glistFile[i].getName().endsWith(".png")){
				sortedFiles.add(glistFile[i].getPath());				
			}
		}			
		ArrayList<String> images = new ArrayList<String>();
		Iterator<String> it;
		for (it = sortedFiles.iterator(); it.hasNext();){
			String imageName = it.next();			
			images.add(imageName);
		}
		if(files != null){
			files = null;
		}
		// files is replaced rather than edited, so the adapter built next and any later listener
		// read this new array.
		files = (String[])images.toArray(new String[images.size()]);	
		gallery = (Gallery)activity.findViewById(R.id.gallery_id);
		gallery.setSpacing(10);
		GalleryAdapter galleryAdapter = new GalleryAdapter(this, activity, files);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		((BaseAdapter)gallery.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		backButton = (Button)activity.findViewById(R.id.back_button_id);
		backButton.setText(resources().getString(R.string.back));
		
		// Both title views are cleared first, then the title goes into only one of them. Above the
		// limit it goes to smallTitleView, otherwise to subTitleView. The limit is 70 bytes when
		// store.getDistance() is 9.0 or more and 33 bytes below that. For example, a 50-byte title
		// goes to subTitleView at 9.0 but to smallTitleView at 5.0.
		String smallTitle = resources().getString(R.string.gallery_name);
		double distance = store.getDistance();
		if(distance >= 9.0){
			if(smallTitle.getBytes().length > 70){
				subTitleView.setText("");
				smallTitleView.setText("");
				smallTitleView.setText(smallTitle);
			}else{
				smallTitleView.setText("");
				subTitleView.setText("");
				subTitleView.setText(smallTitle);
			}
		}else{
			if(smallTitle.getBytes().length > 33){
				subTitleView.setText("");
				smallTitleView.setText("");
				smallTitleView.setText(smallTitle);
			}else{
				smallTitleView.setText("");
				subTitleView.setText("");
				subTitleView.setText(smallTitle);
			}
		}
		reloadGallery();
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		return;
	}
	
	/**
	 * Here the detail view and share button are looked up and given the activity as their click
	 * listener. The activity must therefore be an OmoteBaseActivity.
	 */
	@Override
	public final void attach(android.app.Activity activity){
		super.attach(activity);
		this.activity = activity;
		
		shareButton = (ImageView)activity.findViewById(R.id.share_all);
		shareButton.setOnClickListener(((OmoteBaseActivity)activity));		
		detailView = (ImageView)activity.findViewById(R.id.gallery_detail_view_id);
		detailView.setOnClickListener(((OmoteBaseActivity)activity));
		return;
	}
		
	@Override
	public final void onClick(View v) {
		// The base handling runs first for every view. After that, the detail view and the share
		// button get their own handling.
		super.onClick(v);
        if (v == detailView){
        	// The delete dialog opens only after a thumbnail has been tapped.
        	if (selectedIndex >= 0){
        	AlertDialog.Builder  Buyadb = new AlertDialog.Builder((OmoteBaseActivity)activity);
    		Buyadb.setMessage(resources().getString(R.string.gallery_delete_image_dialog_message));
    		Buyadb.setPositiveButton(resources().getString(R.string.gallery_delete_image_dialog_ok),new GalleryDeleteListener(this));
    		Buyadb.setNegativeButton(resources().getString(R.string.gallery_delete_image_dialog_no), new GalleryDeleteCancelListener(this));
    		Buyadb.show();			
        	}
        } else  if (v == shareButton){
        	// Sharing needs a selection. Without one, a toast is shown and nothing else happens.
        	if(selectedIndex < 0){
    			CommonUtils.showToast(getActivity(), resources().getString(R.string.gallery_select_thumbnail_image), 1);
    		}else{
        		// The progress dialog stays up until GalleryShareTask dismisses it. The task's
        		// first check runs 500 ms later on this handler's thread.
        		CommonUtils.showProgressDialog(getActivity(), resources().getString(R.string.take_data),false);
        		Handler localHandler = new Handler();
        		localHandler.postDelayed(new GalleryShareTask(this,localHandler), 500L);
        	}
        } 
	
	}		
	
}
