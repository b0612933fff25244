package com.normemex.voice.common.data.model;

/**
 * The room a notification points at (its JSON keys): rid, room_type and the owner's uid.
 */
public class HomeNotifyRoomEntity {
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
}
