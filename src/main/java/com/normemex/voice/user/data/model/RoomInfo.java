/*
 * Serializable pair of a room id and room type, with an optional owner uid.
 */
package com.normemex.voice.user.data.model;

import java.io.Serializable;

/**
 * 房间信息
 */
public class RoomInfo implements Serializable {
    /**
     * Set only by the constructors; there are no setters.
     */
    private int rid;
    private int room_type;
    private String uid;

    public RoomInfo(int rid, int room_type, String uid) {
        this.rid = rid;
        this.room_type = room_type;
        this.uid = uid;
    }

    /**
     * Leaves uid null, so getUid then returns null.
     */
    public RoomInfo(int rid, int room_type) {
        this.rid = rid;
        this.room_type = room_type;
    }

    public int getRid() {
        return rid;
    }

    public int getRoom_type() {
        return room_type;
    }

    public String getUid() {
        return uid;
    }
}
