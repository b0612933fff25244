/*
 * Adapts one Android MediaPlayer to the alpha-player IMediaPlayer interface, so that every call
 * goes to the same instance. setDataSource resets the player, sets the path and prepares it
 * synchronously, so start can follow straight away. Completion, stop and release are passed on to
 * that player, and the player cannot be used after release.
 */
package com.normemex.voice.liveroom.player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The media player under the alpha-video controller: Android's MediaPlayer playing a file once.
 */
public class AlphaMediaPlayer implements com.ss.ugc.android.alpha_player.player.IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();

    public AlphaMediaPlayer(Context context) {
    }

    @Override
    public void setDataSource(String path) throws Exception {
        player.reset();
        player.setDataSource(path);
        player.prepare();
    }

    @Override
    public void setOnCompletionListener(Runnable onCompletion) {
        player.setOnCompletionListener(mp -> onCompletion.run());
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        // MediaPlayer.stop is called only while the player is playing, so a stop before start or
        // after completion does nothing here.
        if (player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void release() {
        player.release();
    }
}
