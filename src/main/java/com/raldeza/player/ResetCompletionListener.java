/*
 * Completion callback that stops and releases the finished player and clears both the helper's
 * player and currentPath, without starting any queued sound.
 */
package com.raldeza.player;

import android.media.MediaPlayer;

final class ResetCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundHelper owner;

    ResetCompletionListener(SoundHelper helper) {
        owner = helper;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        arg0.stop();
        arg0.release();

        owner.player = null;
        owner.currentPath = null;
    }
}
