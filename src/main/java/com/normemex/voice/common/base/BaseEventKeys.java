package com.normemex.voice.common.base;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

/**
 * Keys the chat's messages post on: a link to open (a String) and a room invite (a rid).
 */
public final class BaseEventKeys {

    public static final String appEventKeyA = EventKeyFactory.createKey("app");
    public static final String appEventKeyB = EventKeyFactory.createKey("app");

    private BaseEventKeys() {
    }
}
