package com.normemex.voice.common.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class BlackStatusEntity {
    private Integer type;

    public Integer getType() {
        return type;
    }
}
