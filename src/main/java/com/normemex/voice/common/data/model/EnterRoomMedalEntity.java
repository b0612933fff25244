package com.normemex.voice.common.data.model;

/**
 * A medal shown when a user enters a room.
 */
public class EnterRoomMedalEntity {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
