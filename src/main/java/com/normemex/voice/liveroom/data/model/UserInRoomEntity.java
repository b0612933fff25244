package com.normemex.voice.liveroom.data.model;

/**
 * A user as the room's user card shows them: name, head image, id, signature and whether the
 * viewer follows them.
 */
public class UserInRoomEntity {
    private String uid;
    private String nickname;
    private String headimage;
    private String signature;
    private int is_follow;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getSignature() {
        return signature;
    }

    public int getIs_follow() {
        return is_follow;
    }
}
