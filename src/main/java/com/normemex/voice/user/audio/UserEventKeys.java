package com.normemex.voice.user.audio;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

/**
 * LiveBus keys of the user module's pages, several of its screens share them.
 */
public final class UserEventKeys {

    /** A voice played from a page finished. */
    public static final String PLAY_COMPLETE = EventKeyFactory.create("user");
    /** My frames changed (bought, worn or taken off): the lists reload. */
    public static final String REFRESH_FRAME = EventKeyFactory.createKey("user");
    /** My badges changed: the lists reload. */
    public static final String REFRESH_BADGE = EventKeyFactory.createKey("user");

    private UserEventKeys() {
    }
}
