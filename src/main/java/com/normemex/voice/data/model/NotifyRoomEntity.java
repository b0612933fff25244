/*
 * Three String fields with plain getters and setters. room_type is text as well, so it is compared
 * as a string, and any field left unset reads null.
 */
package com.normemex.voice.data.model;

/**
 * The room a notification points at.
 */
public class NotifyRoomEntity {
    private String rid;
    private String room_type;
    private String uid;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
