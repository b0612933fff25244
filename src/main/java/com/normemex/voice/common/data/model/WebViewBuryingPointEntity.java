package com.normemex.voice.common.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class WebViewBuryingPointEntity {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
