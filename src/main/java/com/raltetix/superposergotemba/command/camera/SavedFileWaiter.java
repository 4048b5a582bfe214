/*
 * Polls on a Handler for a file in the app's files directory, every 500 ms for up to 20 retries.
 * It then shares the file's Uri through one of three share helpers chosen by mode, or shows a
 * failure toast naming the label; both outcomes dismiss the progress dialog.
 */
package com.raltetix.superposergotemba.command.camera;

import android.net.Uri;
import android.os.Handler;

import com.app.social.ShareUtils;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.io.File;

final class SavedFileWaiter
		implements Runnable
{
	final AbstractCameraCommand command;
	final String fileName;
	final Handler handler;
	final String label;
	final int mode;
	int retryCount;
	File file;


	SavedFileWaiter(final AbstractCameraCommand pCommand, final String pFileName, final Handler pHandler,
					final String pLabel, final int pMode)
	{
		this.command = pCommand;
		this.fileName = pFileName;
		this.handler = pHandler;
		this.label = pLabel;
		this.mode = pMode;

		this.retryCount = 0;

		// The File is built once here; each run only re-tests exists().
		this.file = new File(this.command.getAppContext().getFilesDir(), this.fileName);
	}


	@Override
	public final void run()
	{
		if (!this.file.exists())
		{
			// With 20 retries, the last check happens about 10 s after the first; a 21st missing
			// check gives up.
			if (this.retryCount < 20)
			{
				++this.retryCount;
				this.handler.postDelayed(this, 500L);
			}
			else
			{
				CommonUtils.showToast(this.command.getActivity(), this.command.resources()
						.getString(R.string.error_gallery_save_failed, this.label), 1);
				CommonUtils.dismissProgressDialog();
			}
		}
		else
		{
			CommonUtils.dismissProgressDialog();

			final Uri uri = Uri.fromFile(this.file);
			// Mode 0 and 1 pick the first two helpers; any other value falls through to the third.
			if (this.mode == 0)
			{
				ShareUtils.shareToFacebook(this.command.getActivity(), uri);
			}
			else if (this.mode == 1)
			{
				ShareUtils.shareToTwitter(this.command.getActivity(), uri, "#raltetix ");
			}
			else
			{
				ShareUtils.shareToTwitterApps(this.command.getActivity(), uri, "#raltetix ");
			}
		}
	}
}
