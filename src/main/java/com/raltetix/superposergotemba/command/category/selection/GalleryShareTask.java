/*
 * Waits for the selected gallery file to exist by checking every 500 ms. Once it exists, the task
 * closes the progress dialog GalleryCommand opened and passes the file's Uri to
 * ShareUtils.shareToTwitterApps with a hashtag text. If the file never appears, it shows an error
 * toast instead.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.net.Uri;
import android.os.Handler;

import com.app.social.ShareUtils;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.io.File;

final class GalleryShareTask implements Runnable{
	final GalleryCommand command;
	private File file;
	final Handler handler;
	final int target;
	private int retryCount;
	
	GalleryShareTask(GalleryCommand command, Handler handler) {
		this.command = command;
		this.handler = handler;
		target = -1;
		retryCount = 0;
		// The file is fixed when the task is built, so later changes to selectedIndex or files do
		// not change what gets shared.
		file = new File(command.files[command.selectedIndex]);
	}
	
	@Override
	public void run(){
		if (!file.exists()){
			// The task reposts itself at most 20 times. With the first run at 500 ms, the 21st run
			// at 10,500 ms gives up. target is -1, so the error message names Twitter.
			if (retryCount < 20){
				retryCount++;
				handler.postDelayed(this, 500L);
			}else{
				CommonUtils.showToast(command.getActivity(), command.resources().getString(R.string.error_gallery_save_failed, target == 0 ? "Facebook" : "Twitter"), 0);
				CommonUtils.dismissProgressDialog();
			}
		}else{			
			CommonUtils.dismissProgressDialog();
			Uri imageUri = Uri.fromFile(file);
			ShareUtils.shareToTwitterApps(command.getActivity(), imageUri, "#cityguide ");
		}
		return;
	}
	
}
