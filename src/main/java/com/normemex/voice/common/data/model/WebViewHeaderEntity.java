package com.normemex.voice.common.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class WebViewHeaderEntity {
    private String rid;
    private String uid;
    private int state;

    public String getRid() {
        return rid;
    }

    public String getUid() {
        return uid;
    }

    public int getState() {
        return state;
    }
}
