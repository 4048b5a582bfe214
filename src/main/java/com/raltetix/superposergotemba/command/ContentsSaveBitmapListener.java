/*
 * Positive-button handler for the coupon dialog of ContentsWebViewClient. It saves a PNG capture
 * of the contents screen to app-private storage and sends a logging GET. It then opens
 * DealsActivity with the contents data, the previous screen name and the coupon HTML, starts the
 * parent's background work and dismisses the dialog. A failed save does not stop the navigation.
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

final class ContentsSaveBitmapListener implements DialogInterface.OnClickListener {

	ContentsSaveBitmapListener(ContentsWebViewClient parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Bitmap bitmap = parent.parent.captureBitmap();
		// Write Bitmap To InternalStorage
		FileOutputStream fileOutputStream = null;
		String imageFileName = ContentsDetailActivity.createCaptureFileName();			
		File imageFile = new File(
			parent.parent.getApplicationContext().getFilesDir(), imageFileName
		);
		// A null capture skips the file write; the quality value 90 has no effect on lossless PNG
		// output.
		if(bitmap != null) {
			try {
				fileOutputStream = parent.parent.getApplicationContext().openFileOutput(imageFileName, Context.MODE_PRIVATE);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);					
				fileOutputStream.flush();
			} catch(FileNotFoundException e) {
				// Each write or close failure is reported through
				// ContentsDetailActivity.onWorkFinished, and the method then carries on to the
				// request and navigation below.
				ContentsDetailActivity.onWorkFinished();
			} catch(IOException e) {
				ContentsDetailActivity.onWorkFinished();
			} finally {
				if(fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						ContentsDetailActivity.onWorkFinished();
					}
				}
			}							
		}
		
		StringBuilder uriString = new StringBuilder();
		// The locale is appended through its toString, so ja_JP yields a path ending in "/ja_JP";
		// admin data then gets "&omote_admin_mtn" added.
		uriString.append(parent.parent.contentsData.getTitle()).append("/log/test/on2/contents/detail/publish_deals/").append(parent.parent.contentsData.getViaName()).append("/").append(Locale.getDefault());
		
		// ADMIN用にパラメータ追加
		if(parent.parent.contentsData.isAdmin()) {
			uriString.append("&").append("omote_admin_mtn");
		}
		
		new HttpGetTask(
				null, 2
		).execute(new String[]{uriString.toString(), String.valueOf(parent.parent.contentsData.isLoaded())});
        // The memo text is read before it is overwritten with "contents_detail", so DealsActivity
        // receives the earlier value as returnActiveName while the passed contents data carries
        // the new one.
        String returnActiveName = parent.parent.contentsData.getMemoText();
        parent.parent.contentsData.setMemoText("contents_detail");
		parent.parent.startActivity(
				new Intent(parent.parent, DealsActivity.class).
				putExtra("intentData", parent.parent.contentsData)
				.putExtra("returnActiveName", returnActiveName)
				.putExtra("Coupon_html", parent.parent.couponHtml)
		);
		parent.parent.startBackgroundWork();
		dialog.dismiss();
	}
	
	final ContentsWebViewClient parent;

}
