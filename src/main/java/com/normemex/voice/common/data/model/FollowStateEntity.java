package com.normemex.voice.common.data.model;

/**
 * Whether the user follows and has blocked another user; the field names are the JSON keys.
 */
public class FollowStateEntity {
    private int isFollow;
    private int isBlack;

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsBlack() {
        return isBlack;
    }
}
