package com.normemex.voice.liveroom.player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The media player under the alpha-video controller: Android's MediaPlayer playing a file once.
 */
public class AlphaMediaPlayer implements com.ss.ugc.android.alpha_player.player.c {

    private final MediaPlayer player = new MediaPlayer();

    public AlphaMediaPlayer(Context context) {
    }

    @Override
    public void a(String path) throws Exception {
        player.reset();
        player.setDataSource(path);
        player.prepare();
    }

    @Override
    public void a(Runnable onCompletion) {
        player.setOnCompletionListener(mp -> onCompletion.run());
    }

    @Override
    public void b() {
        player.start();
    }

    @Override
    public void c() {
        if (player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void d() {
        player.release();
    }
}
