/*
 * Holds hall event keys that are created once, when the class loads, through
 * EventKeyFactory.newGroupKey; BuildRoomDialog observes ROOM_SERVER_KEY and SET_ROOM_INFO_KEY on
 * LiveBus.
 */
package com.normemex.voice.livehall.ui.vm;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

public class HallEventKeys {

    public static final String ROOM_SERVER_KEY = EventKeyFactory.newGroupKey("hall");
    public static final String ROOM_LIST_KEY = EventKeyFactory.newGroupKey("hall");
    public static final String SET_ROOM_INFO_KEY = EventKeyFactory.newGroupKey("hall");
    public static final String EMPTY_KEY = EventKeyFactory.newGroupKey("");
}
