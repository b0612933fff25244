package com.normemex.voice.user.audio;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

/**
 * Event keys of the user module that several of its screens share.
 */
public final class UserEventKeys {

    /** My frames changed (bought, worn or taken off): the lists reload. */
    public static final String REFRESH_FRAME = EventKeyFactory.createKey("user");
    /** My badges changed: the lists reload. */
    public static final String REFRESH_BADGE = EventKeyFactory.createKey("user");

    private UserEventKeys() {
    }
}
