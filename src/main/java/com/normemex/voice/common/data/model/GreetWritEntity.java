/*
 * Holds six lists of greeting texts as parsed from JSON, one list per key: voice, video, normal,
 * male, female and other. Each getter returns its list as it stands, so a key absent from the JSON
 * leaves that getter returning null rather than an empty list.
 */
package com.normemex.voice.common.data.model;

import java.util.List;

/**
 * Data model; the field names are the JSON keys.
 */
public class GreetWritEntity {
    private List<String> voiceGreetings;
    private List<String> videoGreetings;
    private List<String> normalGreetings;
    private List<String> maleGreetings;
    private List<String> femaleGreetings;
    private List<String> otherGreetings;

    public List<String> getVoiceGreetings() {
        return voiceGreetings;
    }

    public List<String> getVideoGreetings() {
        return videoGreetings;
    }

    public List<String> getNormalGreetings() {
        return normalGreetings;
    }

    public List<String> getMaleGreetings() {
        return maleGreetings;
    }

    public List<String> getFemaleGreetings() {
        return femaleGreetings;
    }

    public List<String> getOtherGreetings() {
        return otherGreetings;
    }
}
