package com.normemex.voice.livehall.data.event;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

/**
 * The search screen's keys: recommended rooms (search_eyk), rooms found by keyword (search_isuid),
 * a room's lock status (search_roomId) and its password check (search_live_room).
 */
public final class HttpEvent {

    public static final String search_eyk = EventKeyFactory.newKey("search");
    public static final String search_isuid = EventKeyFactory.newKey("search");
    public static final String search_roomId = EventKeyFactory.newKey("search");
    public static final String search_live_room = EventKeyFactory.newKey("search");

    private HttpEvent() {
    }
}
