package com.normemex.voice.livehall.data.model;

import java.util.List;

/**
 * A page of the rooms of the users one follows.
 */
public class HomeMoreFollowEntity {
    private List<HomeRoomEntity> follow;

    public List<HomeRoomEntity> getFollow() {
        return follow;
    }
}
