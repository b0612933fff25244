package com.normemex.voice.common.data.model;

/**
 * Who plays a room's game page, as the page asks for it: the user, their sign-in and the room.
 */
public class HtmlUserInfoEntiry {
    private final String uid, nickname, headimage, token, rid;

    public HtmlUserInfoEntiry(String uid, String nickname, String headimage, String token, String rid) {
        this.uid = uid;
        this.nickname = nickname;
        this.headimage = headimage;
        this.token = token;
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public String getRid() {
        return rid;
    }
}
