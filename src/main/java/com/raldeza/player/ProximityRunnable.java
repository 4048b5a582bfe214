/*
 * Queue worker started by SoundHelper.startQueueThread. It takes the oldest pending sound point
 * and sleeps 5 seconds per pass while playback is busy or no location is known. Once the current
 * position is within radiusMeters of the point, it plays the point's voice. Points that are out of
 * range, already played or without an obtainable file are dropped from the queue. On a successful
 * start it hands the key over through playingKey and runs its looper until
 * RouteCompletionListener, passed as queueListener, records the play and starts the next worker.
 */
package com.raldeza.player;

import android.location.Location;
import android.os.Looper;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import com.app.util.LogUtils;

final class ProximityRunnable implements Runnable {
    final SoundHelper owner;

    ProximityRunnable(SoundHelper helper) {
        owner = helper;
    }

    @Override
    public void run() {
        // The MediaPlayer is created on this thread, so its events go to this looper.
        // Looper.loop() at the end keeps it running to deliver them while a player plays.
        Looper.prepare();
        // lap starts at 1 and is raised before each pass, so the loop makes at most 9 passes; if
        // every pass waits, the worker gives up after about 45 seconds.
        int lap = 1;
        boolean playing = false;
        while (lap < 10) {
            lap++;
            // 再生できない場合は5秒待機
            if (!owner.canPlay()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    LogUtils.error("SoundHelper", "sleep() InterruptedException", e);
                }
                continue;
            }

            String contentKey = null;
            // pendingSounds is a LinkedHashMap, so the first key is the earliest point still
            // queued; an empty queue leaves contentKey null, and the null lookup below ends the
            // loop.
            Iterator<String> keys = owner.pendingSounds.keySet().iterator();
            if (keys.hasNext()) contentKey = keys.next();

            // 再生済みコンテンツである場合
            if (owner.routeInfo.getVoiceContents().contains(contentKey)) {
                // ポイント削除
                owner.pendingSounds.remove(contentKey);
                // The worker ends here without playing; any remaining points wait for a later
                // startQueueThread.
                return;
            }

            // 音声再生キューポイント（一件のみ）を取得
            SoundPoint pending = owner.pendingSounds.get(contentKey);
            // Also reached for an empty queue, so no looper is run.
            if (pending == null) {
                // ループを終了します。
                break;
            }

            // 位置情報の保持がない場合
            if (!owner.locationSource.hasLocation()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    LogUtils.error("SoundHelper", "sleep() InterruptedException", e);
                }
                continue;
            }

            // 現在地
            float currentLat = new Double(owner.locationSource.getLatitude()).floatValue();
            float currentLng = new Double(owner.locationSource.getLongitude()).floatValue();

            // 現在地から再生場所までの距離を取得
            float[] distance = new float[3];
            // distanceBetween writes the distance in meters to distance[0] and the bearings to the
            // next two slots.
            Location.distanceBetween(currentLat, currentLng, pending.getLatitude(), pending.getLongitude(), distance);

            // 音声発声範囲以内の場合
            if (distance[0] <= owner.radiusMeters) {
                // Prefers the prefetched file for the default locale when its entry is cached and
                // the file still exists; otherwise the voice is downloaded to the same shared
                // single-use name that playSound uses.
                Locale locale = Locale.getDefault();
                File file = null;
                // キャッシュチェック　＆　音声ファイル削除済み未チェック
                if (owner.routeInfo.containsLocaleEntry(locale, contentKey) && owner.appDir.exists()) {
                    file = new File(owner.appDir, SoundHelper.fileNameFor(contentKey, locale));
                    if (file.isFile() && file.exists()) {
                        LogUtils.info("SoundHelper", "音声再生：作成済ファイルを使ってる" + contentKey);
                    } else {
                        LogUtils.info("SoundHelper", "音声再生：作成済ファイルを使っていない" + contentKey);
                        file = null;
                    }
                }

                // ファイルオブジェクトが未作成の場合
                if (file == null) {
                    // ダウンロード＆MP3ファイルオブジェクト取得
                    file = owner.downloadFile(pending.getUrl(), "/.omotenaviomo.mp3");
                }

                // 再生
                if (file != null) {
                    // startPlayback deletes the file once opened, so a prefetched file is used
                    // once; on failure the point stays queued, and the check below ends the loop.
                    if (owner.playFile(file, owner.queueListener)) {
                        owner.playingKey = contentKey;
                        // 音声再生キューから削除（再生済みと同じ）
                        owner.pendingSounds.remove(contentKey);
                        playing = true;
                        break;
                    }
                } else {
                    // A failed download drops the point so the next pass moves on to the following
                    // one.
                    owner.pendingSounds.remove(contentKey);
                }

            } else {
                // 音声再生キューから削除
                owner.pendingSounds.remove(contentKey);
            }

            // 処理中ファイル削除済みチェック
            if (!owner.pendingSounds.containsKey(contentKey)) {
                // When the key was removed (out of range or no file), the next pass takes the
                // following queued point; otherwise the worker stops.
                continue;
            }
            break;
        }
        // RouteCompletionListener quits the looper when the playback ends.
        if (playing) Looper.loop();
    }
}
