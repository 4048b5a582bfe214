/*
 * AsyncTask that plays one voice URL through SoundHelper.playSound off the main thread and reports
 * a result code to the starting activity. doInBackground narrows its arguments to strings and
 * plays the first one. onPostExecute passes the code and the mode value to the activity's
 * ResultCallback.
 */
package com.raldeza.player;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Arrays;

import com.app.sensor.ResultCallback;

/**
 * 音声再生を行う。
 */
public final class VoicePlayTask extends AsyncTask {

    private final String tag = "VoicePlayAsyncTask";

    /** 待機画面 */
    private ResultCallback listener = null;

    /** 音声ファイル再生ヘルパー */
    private SoundHelper player;

    /** 実行結果 */
    private Object result = null;

    /** 処理種別 */
    private int mode;

    /**
     * 主要なコンストラクタです。
     *
     * @param activity 待機画面
     * @param helper 音声ファイル再生ヘルパー
     */
    public VoicePlayTask(Activity activity, SoundHelper helper) {
        if (activity != null) {
            // The activity must implement ResultCallback, or this cast throws ClassCastException.
            this.listener = (ResultCallback) activity;
        }
        this.player = helper;
        this.mode = 1;
    }

    private Integer playInBackground(String... voicePaths) {
        String voicePath;
        // Stays 200 when the URL is empty, when playback is busy or when playSound returns false;
        // only a failed download changes it to 424.
        int result = 200;

        // Only the first argument is used; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        voicePath = voicePaths[0];

        // 音声URLが指定されていて再生可能な場合
        if (voicePath != null && voicePath.length() > 0 && player.canPlay()) {
            try {
                player.playSound(voicePath);
            } catch (IOException ioe) {
                // ファイルダウンロードエラー
                result = 424;
            }
        }

        return Integer.valueOf(result);
    }

    @Override
    protected Object doInBackground(Object[] voicePaths) {
        // Copying into a String array throws ArrayStoreException if any argument is not a String.
        return playInBackground(Arrays.copyOf(voicePaths, voicePaths.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer resultCode = (Integer) result;
        super.onPostExecute(resultCode);
        if (listener != null) {
            this.result = resultCode;
            listener.onEvent(resultCode, mode, resultCode);
        }
    }

}
