/*
 * Handles the confirm button of the coupon dialog. It captures the coupon as a bitmap and writes
 * it as a PNG into the app's private files. It then sends a GET request built from store values
 * and switches to page 9, setting memo text "contents_detail_command", the value
 * CouponGalleryCommand.onStart checks for.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.app.http.HttpGetTask;
import com.raltetix.superposergotemba.command.OmoteBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

final class CouponSaveListener implements DialogInterface.OnClickListener {
	final DealsWebViewClient client;

	CouponSaveListener(DealsWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FileOutputStream out = null;
		Bitmap bitmap = client.command.captureCouponBitmap();
		String filename = ContentsDetailCommand.createCouponFileName();
		File file = new File(client.command.getAppContext().getFilesDir(), filename);
		if (bitmap != null) {
			try{
				// MODE_PRIVATE creates or overwrites the named file in the app files directory.
				// Open, write and flush failures are ignored, and the stream is closed in the
				// finally block whenever it was opened.
				out = client.command.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} catch (FileNotFoundException e) {
				OmoteBaseActivity.noOp();
			} catch (IOException e) {
				OmoteBaseActivity.noOp();
			} finally {
				if (out != null) {
					try{
						out.close();
					} catch (IOException e) {
						OmoteBaseActivity.noOp();
					}
				}
			}
		}
		String gUrl;
		
		// The URL is built as title + fixed path + via name + "/" + the default locale's string
		// form, for example "en_US". Admins also get "&omote_admin_mtn" appended.
		StringBuilder sb1 = new StringBuilder();
		sb1.append(client.command.store.getTitle());
		sb1.append("/log/test/on2/contents/detail/publish_deals/");
		sb1.append(client.command.store.getViaName());
		sb1.append("/");
		sb1.append(Locale.getDefault());
		gUrl = sb1.toString();
		if (client.command.store.isAdmin()){
			StringBuilder sb2 = new StringBuilder();
			sb2.append(gUrl);
			sb2.append("&omote_admin_mtn");
			gUrl = sb2.toString();
		}
		// The second argument is isLoaded() as "true" or "false". The request and the page switch
		// happen whether or not the bitmap was saved.
		new HttpGetTask(null, 2).execute(new String[]{gUrl,client.command.store.isLoaded()+""});				
		
		client.command.store.setMemoText("contents_detail_command");
		client.command.showPage(9);						
		dialog.dismiss();
	}
}
