package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class DynamicVoiceEntity {
    private int truthDuration;
    private String voiceurl;

    public DynamicVoiceEntity(int truthDuration, String voiceurl) {
        this.truthDuration = truthDuration;
        this.voiceurl = voiceurl;
    }

    public int getTruthDuration() {
        return truthDuration;
    }

    public String getVoiceurl() {
        return voiceurl;
    }
}
