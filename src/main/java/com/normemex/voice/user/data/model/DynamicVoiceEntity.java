package com.normemex.voice.user.data.model;

import java.io.Serializable;

/**
 * Data model; the field names are the JSON keys.
 */
public class DynamicVoiceEntity implements Serializable {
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
