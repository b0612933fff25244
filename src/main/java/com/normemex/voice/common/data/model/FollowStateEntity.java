package com.normemex.voice.common.data.model;

/**
 * Whether the user follows someone (1) and has blocked them (1).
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
