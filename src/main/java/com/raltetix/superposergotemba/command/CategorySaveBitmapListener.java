/*
 * Positive-button handler for the coupon dialog of CategoryWebViewClient. It saves a PNG capture
 * of the detail screen to app-private storage, sends a logging GET through HttpGetTask, and opens
 * DealsActivity with the route data. It then starts the parent's background task and dismisses the
 * dialog. Write and close failures are swallowed, so a failed save does not stop the navigation.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.http.HttpGetTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

final class CategorySaveBitmapListener implements DialogInterface.OnClickListener {

	CategorySaveBitmapListener(CategoryWebViewClient parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Bitmap bitmap = parent.parent.captureBackBitmap();
		// Write Bitmap To InternalStorage
		FileOutputStream fileOutputStream = null;
		String imageFileName = CategoryRouteSelectDetailActivity.createCouponGalleryFileName();			
		File imageFile = new File(
			parent.parent.getApplicationContext().getFilesDir(), imageFileName
		);
		// A null capture skips the file write entirely; the quality value 90 has no effect on
		// lossless PNG output.
		if(bitmap != null) {
			try {
				fileOutputStream = parent.parent.getApplicationContext().openFileOutput(imageFileName, Context.MODE_PRIVATE);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);					
				fileOutputStream.flush();
			} catch(FileNotFoundException e) {
				CategoryRouteSelectDetailActivity.noOperation();
			} catch(IOException e) {
				CategoryRouteSelectDetailActivity.noOperation();
			} finally {
				if(fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						CategoryRouteSelectDetailActivity.noOperation();
					}
				}
			}							
		}
		
		StringBuilder uriString = new StringBuilder();
		// The locale is appended through its toString, so an en_US device yields a path ending in
		// "/en_US"; admin route data then gets "&omote_admin_mtn" added.
		uriString.append(parent.parent.routeData.getTitle()).append("/log/test/on2/contents/detail/publish_deals/").append(parent.parent.routeData.getViaName()).append("/").append(Locale.getDefault());
		
		// ADMIN用にパラメータ追加
		if(parent.parent.routeData.isAdmin()) {
			uriString.append("&").append("omote_admin_mtn");
		}
		
		// The request gets the built URL and the isLoaded flag rendered as "true" or "false".
		new HttpGetTask(
				null, 2
		).execute(new String[]{uriString.toString(), String.valueOf(parent.parent.routeData.isLoaded())});
		// Keeps "deals_select" as it is and replaces any other memo text with
		// "category_route_select_detail", so DealsActivity receives one of these two values. The
		// memo text must not be null.
		if(parent.parent.routeData.getMemoText().equals("deals_select")) {
			parent.parent.routeData.setMemoText("deals_select");
		} else {
			parent.parent.routeData.setMemoText("category_route_select_detail");
		}
		parent.parent.startActivity(
				new Intent(parent.parent, DealsActivity.class).
				putExtra("intentData", parent.parent.routeData)
		);
		parent.parent.runBackgroundTask();
		dialog.dismiss();
	}
	
	final CategoryWebViewClient parent;

}
