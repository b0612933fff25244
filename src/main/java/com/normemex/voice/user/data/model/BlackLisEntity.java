package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class BlackLisEntity {
    private String uid;
    private String nickname;
    private String headimage;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }
}
