package com.normemex.voice.liveroom.data.model;

public class SendGiftBackEntity {
    private int gid;
    private String remaintime;

    public int getGid() {
        return gid;
    }

    public String getRemaintime() {
        return remaintime;
    }
}
