package com.normemex.voice.liveroom.data.model;

/** A manager of one of my rooms, with the room's title; the field names are the JSON keys. */
public class MyManagerEntity {
    private String uid;
    private String nickname;
    private String headimage;
    private String title;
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

    public String getTitle() {
        return title;
    }

    public int getRid() {
        return rid;
    }
}
