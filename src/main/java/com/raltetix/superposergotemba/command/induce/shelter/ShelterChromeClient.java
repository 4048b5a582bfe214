/*
 * Receives alert() messages from the shelter page and acts on them only when the store's navi type
 * is 0, splitting each on commas. A single value is a shelter content number, which starts a
 * detail request guarded by a seven-second no-data check. Two values are the map range bounds,
 * stored for BaseMapCommand.onStart. Every alert is cancelled and reported as handled.
 */
package com.raltetix.superposergotemba.command.induce.shelter;

import android.os.Handler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.app.http.HttpGetTask;

import java.util.Locale;

/**
 * Shelterアクティビティカスタムchromeclient
 */
public final class ShelterChromeClient extends WebChromeClient {
    final BaseMapCommand command;
    
    public ShelterChromeClient(final BaseMapCommand command) {
        super();
        this.command = command;
    }
    
    @Override
    public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        result.cancel(); // 処理されない場合のresultキャンセル
        if (this.command.store.getNaviType() == 0) {
        	final String[] array = message.split(","); 
        	// Messages with three or more parts are ignored.
        	if (array.length == 1) {
	        	this.command.showProgress();
	        	if (this.command.retryHandler != null) {
					this.command.retryHandler.removeCallbacks(this.command.retryRunnable);
					this.command.retryHandler = null;
				}
	        	this.command.retryRunnable = new NoDataCheckRunnable(this.command, message);
				this.command.retryHandler = new Handler();
				// The check is posted before the request, so even without a response the progress
				// indicator is dealt with after seven seconds.
				this.command.retryHandler.postDelayed(this.command.retryRunnable, 7000L);
				
	        	this.command.store.setViaName(message);
				final String url2 = this.command.store.getNote() + "/kinkyujicontents/detail/" + 
					"22215/" + message + "&" + Locale.getDefault();
				final String urlEntity = this.command.store.isAdmin() ? url2 + "&omote_admin_mtn" : url2;
				final HttpGetTask httpTask = new HttpGetTask(this.command.getActivity(), 1);
				httpTask.execute(new String[]{urlEntity, String.valueOf(this.command.store.isLoaded())});
        	} else if (array.length == 2) {
        		this.command.rangeStart = array[0];
        		this.command.rangeEnd = array[1];
        	}
        }
        return true;
    }
}
