/*
 * Completion callback used by SoundHelper.playSound: it stops and releases the finished player and
 * clears the helper's player reference so canPlay reports free again. It then starts a queue
 * worker if proximity sounds are still pending.
 */
package com.raldeza.player;

import android.media.MediaPlayer;

final class NextQueuedCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundHelper owner;
    NextQueuedCompletionListener(SoundHelper helper) {
        owner = helper;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        arg0.stop();
        arg0.release();

        owner.player = null;

        if (!owner.pendingSounds.isEmpty()) {
            owner.startQueueThread();
        }

    }
}
