package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class RoomManagerEntity {
    private String uid;
    private String nickname;
    private String headimage;
    private int rid;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getRid() {
        return rid;
    }
}
