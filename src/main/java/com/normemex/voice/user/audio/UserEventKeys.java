package com.normemex.voice.user.audio;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

/**
 * Event keys of the user module's screens.
 */
public final class UserEventKeys {

    private UserEventKeys() {
    }

    /** The friend list scrolled off its top (true) or back to it (false). */
    public static final String FRIEND_LIST_SCROLL_STATE = EventKeyFactory.createKey("user");
}
