package com.normemex.voice.livehall.data.model;

import java.util.List;

/**
 * What the build-room dialog needs: the room themes, whether the user may build, and the user's
 * friend room (host_room) and radio room (room).
 */
public class BuildRoomServerEntity {
    private List<TagListEntity> tag_list;
    private int allow_add;
    private BuildRoomInfoEntity host_room;
    private BuildRoomInfoEntity room;

    public List<TagListEntity> getTag_list() {
        return tag_list;
    }

    public int getAllow_add() {
        return allow_add;
    }

    public BuildRoomInfoEntity getHost_room() {
        return host_room;
    }

    public BuildRoomInfoEntity getRoom() {
        return room;
    }
}
