package com.normemex.voice.common.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class QiniuTokenEntity {
    private String token;
    private String key;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }
}
