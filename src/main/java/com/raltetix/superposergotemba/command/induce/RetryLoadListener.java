/*
 * Positive-button listener of the timeout dialog that shows the progress indicator and requests
 * the same content detail again, which also restarts the seven-second timeout.
 */
package com.raltetix.superposergotemba.command.induce;

import android.content.DialogInterface;

/**
 * 再読み込み用リスナー
 *
 */
final class RetryLoadListener implements DialogInterface.OnClickListener {

	final LoadTimeoutTask parent;
	
	RetryLoadListener(LoadTimeoutTask parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 読み込みを実行
		if(!"".equals(parent.contentNo)) {
			parent.owner.showProgress();
			parent.owner.requestLoadContent(parent.contentNo);
		}
	}
}
