package com.normemex.voice.livehall.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class SetRoomInfoEntity {
    private String rid;

    public String getRid() {
        return rid;
    }
}
