/*
 * Keeps one shared recorder and one shared player behind a singleton. Recording always writes to
 * the same cache file, so a new recording replaces the old one. Starting playback stops any clip
 * already playing, whose callback then gets false. Each play ends in finish, which releases the
 * player and calls the callback once.
 */
package com.normemex.voice.user.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.LogUtils;

import java.io.File;

/**
 * The one voice clip recorded for a post (the microphone writes it to getRecordPath()) and the one
 * clip played at a time.
 */
public class AudioPlayer {

    public interface PlayCompleteCallback {
        /** true when the clip played to its end, false when it was stopped or failed. */
        void onComplete(Boolean finished);
    }

    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private MediaRecorder recorder;
    private MediaPlayer player;
    private PlayCompleteCallback callback;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public String getRecordPath() {
        return new File(AppMemContext.appContext.getCacheDir(), "dynamic_voice.aac").getAbsolutePath();
    }

    public boolean startRecord() {
        stopRecord();
        // Deletes the previous clip so a failed start leaves no old recording at the path.
        new File(getRecordPath()).delete();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(getRecordPath());
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            LogUtils.info("AudioPlayer", "record failed: " + e);
            // A failed setup releases the recorder and leaves the field null, so a later
            // stopRecord does nothing.
            recorder.release();
            recorder = null;
            return false;
        }
    }

    public void stopRecord() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any sound was taken
        }
        recorder.release();
        recorder = null;
    }

    public boolean isPlaying() {
        return player != null;
    }

    public void play(String url, PlayCompleteCallback callback) {
        stop();
        this.callback = callback;
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> finish(true));
        // Returning true marks the error as handled. MediaPlayer then does not also fire the
        // completion listener, and the callback gets false only once.
        player.setOnErrorListener((mp, what, extra) -> {
            finish(false);
            return true;
        });
        try {
            player.setDataSource(url);
            // Playback starts only after asynchronous preparation; until then isPlaying already
            // reports true.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.info("AudioPlayer", "play failed: " + e);
            finish(false);
        }
    }

    public void stop() {
        finish(false);
    }

    private void finish(boolean toTheEnd) {
        if (player == null) return;
        player.release();
        player = null;
        // Fields are cleared before the callback runs. A callback that calls play again therefore
        // starts with empty fields, and its new callback is not wiped.
        PlayCompleteCallback done = callback;
        callback = null;
        if (done != null) done.onComplete(toTheEnd);
    }
}
