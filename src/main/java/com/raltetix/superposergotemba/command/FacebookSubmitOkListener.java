/*
 * Whichever button it is set on, it has ShareUtils open the store page from the held activity,
 * then dismisses the dialog.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.content.DialogInterface;

import com.app.social.ShareUtils;

/**
 * Facebook投稿失敗ダイアログのOKボタン: Facebookアプリのストアページを開く。
 */
final class FacebookSubmitOkListener implements DialogInterface.OnClickListener {
	final Activity activity;

	FacebookSubmitOkListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ShareUtils.openFacebookStore(activity);
		dialog.dismiss();
	}
}
