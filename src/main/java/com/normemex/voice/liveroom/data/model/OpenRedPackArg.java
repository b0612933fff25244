package com.normemex.voice.liveroom.data.model;

public class OpenRedPackArg {
    private String redPackId;
    private int roomId;
    private int count;

    public String getRedPackId() {
        return redPackId;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getCount() {
        return count;
    }
}
