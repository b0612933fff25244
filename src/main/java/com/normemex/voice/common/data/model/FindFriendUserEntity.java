package com.normemex.voice.common.data.model;

import java.util.List;

/**
 * A page of users to slide through.
 */
public class FindFriendUserEntity {
    private List<FindFriendListEntity> list;

    public List<FindFriendListEntity> getList() {
        return list;
    }
}
