/*
 * Completion callback for sounds started by the proximity queue worker. It records playingKey as
 * played, saves the route settings to preferences and removes the key from the queue. It then
 * starts another queue worker if points remain, plus a prefetch around the route's current
 * sequence. Last, it quits the looper of the thread it runs on, which is the worker that started
 * the player.
 */
package com.raldeza.player;

import android.media.MediaPlayer;
import android.os.Looper;

import com.app.util.PreferenceStore;

final class RouteCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundHelper owner;

    RouteCompletionListener(SoundHelper helper) {
        owner = helper;
    }

    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        // 音声再生終了
        mPlayer.stop();
        mPlayer.release();

        owner.player = null;
        // 再生中のコンテンツキーを取り出す
        String fin = owner.playingKey;
        // playingKey is cleared before the key is recorded, so the field no longer names a
        // finished sound.
        owner.playingKey = null;
        // 再生済みリストに追加
        owner.routeInfo.addVoiceContent(fin);
        // 環境設定保存
        PreferenceStore.save(owner.prefs, owner.routeInfo);
        // 登録削除
        owner.pendingSounds.remove(fin);

        // 未再生キューがある場合（次を再生)
        if (!owner.pendingSounds.isEmpty()) {
            owner.startQueueThread();
        }

        owner.startPrefetch(owner.routeInfo.getContentSeq());
        // The queue thread that started this player has nothing more to deliver.
        Looper.myLooper().quit();
    }
}
