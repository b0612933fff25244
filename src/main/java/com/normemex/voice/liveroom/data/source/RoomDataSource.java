package com.normemex.voice.liveroom.data.source;

import com.normemex.voice.liveroom.data.RoomLiveRepository;

/**
 * Room settings sent from outside the room screen (the room management page through cp_lroom).
 */
public class RoomDataSource extends RoomLiveRepository {

    /** Saves the room's title, topic and tag; the answer is posted under key. */
    public void updateRoomInfo(String key, int rid, String title, String content, String tag) {
        load(apiService.updateRoomTopic(rid, title, content, tag), key, true);
    }
}
