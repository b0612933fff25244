package com.normemex.voice.user.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class FollowState {
    /** 1 following, 2 following each other. */
    private int is_follow;

    public int getIs_follow() {
        return is_follow;
    }
}
