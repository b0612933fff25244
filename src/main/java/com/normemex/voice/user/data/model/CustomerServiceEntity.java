package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class CustomerServiceEntity {
    private String nickName;
    private String uid;

    public String getNickName() {
        return nickName;
    }

    public String getUid() {
        return uid;
    }
}
