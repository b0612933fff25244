package com.normemex.voice.common.data.model.custom;

/**
 * A room invite sent as a custom IM message; the field names are the JSON keys.
 */
public class InvateMsgEntity {
    private Integer rid;
    private int room_type;

    public Integer getRid() {
        return rid;
    }

    public void setRid(Integer rid) {
        this.rid = rid;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }
}
