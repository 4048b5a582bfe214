/*
 * Positive-button handler of the coupon dialog. It captures the activity's back bitmap and writes
 * it as PNG to app-private storage under a name from createCouponGalleryFileName. It then sends a
 * publish log request through HttpGetTask, opens DealsActivity with routeData, runs the background
 * task and dismisses the dialog. Write errors only reach OmoteBaseActivity.noOp, so the request
 * and navigation still run when no image was saved.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.http.HttpGetTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

final class CouponSaveDialogListener implements
    android.content.DialogInterface.OnClickListener {
    final ContentsWebViewClient2 owner;

    CouponSaveDialogListener(ContentsWebViewClient2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(
    		android.content.DialogInterface dialog, int which) {
		File fileSaveDir = null;
		FileOutputStream fos = null;
		Bitmap saveImg = owner.activity.captureBackBitmap();
		String fname = ContentsRouteSelectDetailActivity
				.createCouponGalleryFileName();
		fileSaveDir = new File(owner.activity
				.getApplicationContext().getFilesDir(),
				fname);
		// A null capture skips the file write entirely.
		if (saveImg != null) {
			try {
				fos = owner.activity.getApplicationContext()
						.openFileOutput(fname,
								Context.MODE_WORLD_READABLE);
				// PNG is lossless, so Bitmap.compress ignores the quality value 90 here.
				saveImg.compress(
						Bitmap.CompressFormat.PNG, 90,
						fos);
				fos.flush();
			} catch (FileNotFoundException e) {
				OmoteBaseActivity.noOp();
			} catch (IOException e) {
				OmoteBaseActivity.noOp();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						OmoteBaseActivity.noOp();
					}
				}
			}
		}
		String userActionUrl = owner.activity.routeData
				.getTitle()
				+ "/log/test/on2/contents/detail/publish_deals"
				+ "/"
				+ owner.activity.routeData.getViaName()
				+ "/"
				+ Locale.getDefault();
		if (owner.activity.routeData.isAdmin()) {
			userActionUrl = userActionUrl + "&omote_admin_mtn";
		}
		new HttpGetTask(
				null, 2).execute(
				userActionUrl,
				String.valueOf(owner.activity.routeData.isLoaded()));
		// Keeps "deals_select" when it is already the memo and otherwise marks the origin as
		// "contents_route_select_detail", so DealsActivity receives one of these two values.
		if (owner.activity.routeData.getMemoText()
				.equals("deals_select")) {
			owner.activity.routeData
					.setMemoText("deals_select");
		} else {
			owner.activity.routeData
					.setMemoText("contents_route_select_detail");
		}
		Intent intent = new Intent(
				owner.activity, DealsActivity.class)
				.putExtra("intentData",
						owner.activity.routeData);
		owner.activity.startActivity(intent);
		owner.activity.runBackgroundTask();
		dialog.dismiss();
	}
}
