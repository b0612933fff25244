package com.normemex.voice.user.data.model;

/**
 * A comment on a dynamic (the field names are the JSON keys).
 */
public class DynamicCommEntity {
    private String id;
    private String uid;
    private String nickname;
    private String headimage;
    private String content;
    private String addtime;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }
}
