package com.normemex.voice.data.model;

/**
 * Whether a room is live (status 1) and its owner.
 */
public class RoomStatusEntity {
    private int status;
    private String uid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
