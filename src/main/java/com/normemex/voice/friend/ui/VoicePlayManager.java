/*
 * Plays voice clips through one shared instance. It keeps one MediaPlayer per event key. play()
 * replaces any player for that key. Completion, a player error and a setup failure all end in
 * stop(), which releases the player and posts true on the key. A key counts as playing from play()
 * until stop(), including while the clip is still preparing.
 */
package com.normemex.voice.friend.ui;

import android.media.MediaPlayer;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays voice clips, one player per event key. When a clip ends or is stopped, true is posted on
 * its event key (the listeners reset their play buttons).
 */
public class VoicePlayManager {

    private static final VoicePlayManager INSTANCE = new VoicePlayManager();
    private final Map<String, MediaPlayer> players = new LinkedHashMap<>();

    public static VoicePlayManager getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying(String eventKey) {
        // True from play() onward, even before preparation has finished and any sound has started.
        return players.containsKey(eventKey);
    }

    public void play(String eventKey, String url) {
        // Any earlier player for the key is released first, and its listeners are told it ended.
        stop(eventKey);
        MediaPlayer player = new MediaPlayer();
        players.put(eventKey, player);
        player.setOnCompletionListener(mp -> stop(eventKey));
        player.setOnErrorListener((mp, what, extra) -> {
            stop(eventKey);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.info("VoicePlayManager", "play failed: " + e);
            stop(eventKey);
        }
    }

    public void stop(String eventKey) {
        MediaPlayer player = players.remove(eventKey);
        if (player != null) {
            player.release();
            LiveBus.getInstance().postEvent(eventKey, true);
        }
    }

    public void stopAll() {
        // The keys are copied first because stop() removes entries; removing while iterating
        // keySet() directly would throw ConcurrentModificationException.
        for (String key : players.keySet().toArray(new String[0])) {
            stop(key);
        }
    }
}
