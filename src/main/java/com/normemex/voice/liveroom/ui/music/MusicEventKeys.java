package com.normemex.voice.liveroom.ui.music;

import com.normemex.voice.arch.mvvm.event.EventKeyFactory;

public final class MusicEventKeys {

    /** A song's upload state or progress changed (the MusicEntity). */
    public static final String MUSIC_UPDATE = EventKeyFactory.createKey("music");

    private MusicEventKeys() {
    }
}
