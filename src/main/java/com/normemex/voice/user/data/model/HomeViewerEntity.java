package com.normemex.voice.user.data.model;

/**
 * A visitor of my page (the field names are the JSON keys): who, and when (epoch seconds); or a
 * page's visitor count.
 */
public class HomeViewerEntity {
    private int count;
    private String access_uid;
    private String nickname;
    private String headimage;
    private long access_time;

    public int getCount() {
        return count;
    }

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
