package com.normemex.voice.liveroom.data.model;

public class SendGiftBackEntity {
    private int gid;
    private long remaintime;

    public int getGid() {
        return gid;
    }

    public long getRemaintime() {
        return remaintime;
    }
}
