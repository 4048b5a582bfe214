package com.raltetix.superposergotemba.command;

import android.os.AsyncTask;
import android.os.Looper;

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
			result = owner.activity.loader.play(url);
		} catch (IOException e) {
			Looper.prepare();
			CommonUtils.showToast(owner.activity.getApplicationContext(),
					owner.activity.getResources()
							.getString(R.string.error_no_sound), 1);
			Looper.loop();
		}
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return playSound();
	}
}
