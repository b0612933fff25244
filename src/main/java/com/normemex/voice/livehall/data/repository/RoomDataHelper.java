package com.normemex.voice.livehall.data.repository;

/**
 * The hall's follow tab: the rooms of the users one follows (HomeIndexEntity).
 */
public class RoomDataHelper extends LiveHallRepository {

    public void saveTagSelection(int type, int pageSize, int page, String key) {
        load(api.getFollowRooms(type, pageSize, page), key, false);
    }
}
