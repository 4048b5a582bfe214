package com.raltetix.superposergotemba.command;

import android.os.AsyncTask;
import android.widget.Toast;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.io.IOException;

/**
 * Passes the URL to the parent's session on a worker thread. The result is what playSound(url)
 * returns, or null after an IOException (then onPostExecute shows the error toast).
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
			isOnline = parent.parent.session.playSound(url);
		} catch (IOException e) {
			isOnline = null;
		}
		return isOnline;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		if (result == null) {
			CommonUtils.showToast(parent.parent.getApplicationContext(), parent.parent.getResources().getString(R.string.error_no_sound), Toast.LENGTH_LONG);
		}
	}

	final ContentsWebViewClient parent;
	final String url;
	
}
