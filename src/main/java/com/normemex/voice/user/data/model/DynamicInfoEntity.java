package com.normemex.voice.user.data.model;

import java.io.Serializable;

/**
 * Data model; the field names are the JSON keys.
 */
public class DynamicInfoEntity implements Serializable {
    private String uid;
    private String headimage;
    private String nickname;
    private int noble_id;
    private int stealth;
    private int sex;
    private int identity;
    private boolean inRoom;
    private int user_track_rid;
    private int room_type;
    private String address;
    private String age;

    public String getUid() {
        return uid;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNoble_id() {
        return noble_id;
    }

    public int getStealth() {
        return stealth;
    }

    public int getSex() {
        return sex;
    }

    public int getIdentity() {
        return identity;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public int getUser_track_rid() {
        return user_track_rid;
    }

    public int getRoom_type() {
        return room_type;
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }
}
