package com.normemex.voice.livehall.data.repository;

import com.normemex.voice.livehall.data.event.HttpEvent;

/**
 * The search screen's requests, each posted under its HttpEvent key.
 */
public class SearchTypes extends LiveHallRepository {

    public static final String HOT_SEARCH_KEY = HttpEvent.search_eyk;
    public static final String KEYWORD_SEARCH_KEY = HttpEvent.search_isuid;
    public static final String TAG_SEARCH_KEY = HttpEvent.search_roomId;
    public static final String PAIR_SEARCH_KEY = HttpEvent.search_live_room;

    /** Rooms whose title, room id, owner id or owner nickname matches. */
    public void searchByKeyword(String keyword, String key) {
        load(api.searchRooms(keyword), key, false);
    }

    /** The recommended rooms of every class. */
    public void searchHot(String key) {
        requestRoomInfo(0, 50, 0, key);
    }

    public void searchByTag(String key, String rid) {
        queryLockStatus(key, rid);
    }

    public void searchByPair(String key, String rid, String password) {
        verifyRoomPassword(key, rid, password);
    }
}
