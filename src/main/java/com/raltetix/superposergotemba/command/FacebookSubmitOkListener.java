package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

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
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
		dialog.dismiss();
	}
}
