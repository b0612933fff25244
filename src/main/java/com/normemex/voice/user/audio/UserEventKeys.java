package com.normemex.voice.user.audio;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

/**
 * LiveBus keys of the user module's pages.
 */
public final class UserEventKeys {

    /** A voice played from a page finished. */
    public static final String PLAY_COMPLETE = EventKeyFactory.create("user");

    private UserEventKeys() {
    }
}
