/*
 * AsyncTask that calls the activity's loader.playSound(url) off the UI thread and afterwards, on
 * the UI thread, shows an error toast only when playSound threw IOException.
 */
package com.raltetix.superposergotemba.command;

import android.os.AsyncTask;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.io.IOException;

final class VoicePlaybackTask extends AsyncTask<Object, Object, Object> {
    final ContentsWebViewClient2 owner;
    final String url;

    VoicePlaybackTask(ContentsWebViewClient2 owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	private Boolean playSound() {
		Boolean result = false;
		try {
			result = owner.activity.loader.playSound(url);
		} catch (IOException e) {
			// A false result from playSound shows no toast; only this null does.
			result = null;
		}
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return playSound();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// null marks a failed download; the toast is shown here on the UI thread.
		if (result == null) {
			CommonUtils.showToast(owner.activity.getApplicationContext(),
					owner.activity.getResources()
							.getString(R.string.error_no_sound), 1);
		}
	}
}
