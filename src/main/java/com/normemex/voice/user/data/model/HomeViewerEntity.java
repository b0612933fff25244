package com.normemex.voice.user.data.model;

/**
 * A visitor of my page (the field names are the JSON keys): who, and when (epoch seconds).
 */
public class HomeViewerEntity {
    private String access_uid;
    private String nickname;
    private String headimage;
    private long access_time;

    public String getAccess_uid() {
        return access_uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public long getAccess_time() {
        return access_time;
    }
}
