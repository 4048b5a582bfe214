package com.raltetix.superposergotemba.command;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.io.IOException;

/**
 * Passes the URL to the parent's session on a worker thread. The result is what a(url) returns, or
 * false after an IOException.
 */
final class ContentsPlayVoiceTask extends AsyncTask<Void, Integer, Boolean> {

	ContentsPlayVoiceTask(ContentsWebViewClient parent, String url) {
		this.parent = parent;
		this.url = url;
	}
	
	@Override
	protected final Boolean doInBackground(Void... params) {
		return playVoice();
	}
	
	private Boolean playVoice() {
		Boolean isOnline = false;
		try {
			isOnline = parent.parent.session.a(url);
		} catch (IOException e) {
			// The worker thread has no Looper, and showing a toast needs one, so one is prepared
			// first.
			Looper.prepare();
			CommonUtils.showToast(parent.parent.getApplicationContext(), parent.parent.getResources().getString(R.string.error_no_sound), Toast.LENGTH_LONG);
			Looper.loop();
		}
		return isOnline;
	}

	final ContentsWebViewClient parent;
	final String url;
	
}
