/*
 * Retry button of the no-data dialog. It repeats the shelter detail request for the content number
 * held by the NoDataCheckRunnable that built the dialog, following the same steps as
 * ShelterChromeClient's single-value branch.
 */
package com.raltetix.superposergotemba.command.induce.shelter;

import android.content.DialogInterface;
import android.os.Handler;

import com.app.http.HttpGetTask;

import java.util.Locale;

final class RetryClickListener implements DialogInterface.OnClickListener {

	final NoDataCheckRunnable parent;
	
	RetryClickListener(final NoDataCheckRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		// An empty content number sends nothing.
		if (!"".equals(this.parent.contentNo)) {
			// コンテンツ詳細情報取得
			this.parent.owner.showProgress();
			
			// Cancels the old check and posts a fresh seven-second check before sending, so only
			// one check is pending per request.
			if (this.parent.owner.retryHandler != null) {
				this.parent.owner.retryHandler.removeCallbacks(this.parent.owner.retryRunnable);
				this.parent.owner.retryHandler = null;
			}
			this.parent.owner.retryRunnable = new NoDataCheckRunnable(this.parent.owner, this.parent.contentNo);
			this.parent.owner.retryHandler = new Handler();
			this.parent.owner.retryHandler.postDelayed(this.parent.owner.retryRunnable, 7000L);
			
			this.parent.owner.store.setViaName(this.parent.contentNo);
			final String url = this.parent.owner.store.getNote() + "/kinkyujicontents/detail/" + 
				"22215/" + parent.contentNo + "&" + Locale.getDefault();
			final String urlEntity = this.parent.owner.store.isAdmin() ? url + "&omote_admin_mtn" : url;
			// Request id 1 routes the response to the detail-dialog branch of
			// BaseMapCommand.onEvent.
			final HttpGetTask httpTask = new HttpGetTask(this.parent.owner.getActivity(), 1);
			httpTask.execute(new String[]{urlEntity, String.valueOf(this.parent.owner.store.isLoaded())});
		}
	}
}
