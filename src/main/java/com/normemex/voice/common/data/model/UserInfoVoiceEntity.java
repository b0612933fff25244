/*
 * Holds a voice introduction's audio URL and its duration as an int, both with plain getters and
 * setters; duration reads 0 when the key is absent.
 */
package com.normemex.voice.common.data.model;

/**
 * A user's voice introduction.
 */
public class UserInfoVoiceEntity {
    private String sound_url;
    private int duration;

    public String getSound_url() {
        return sound_url;
    }

    public void setSound_url(String sound_url) {
        this.sound_url = sound_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
