package com.normemex.voice.liveroom.ui.roomcontent;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Hands the voice engine's speaker reports to the room page parts: the seat list and the parts
 * that listen beside it (the host seat).
 */
public class AudioVolumeManager {

    private static final AudioVolumeManager INSTANCE = new AudioVolumeManager();
    private final List<Object> listeners = new ArrayList<>();
    private AudioVolumeListener listener;

    public static AudioVolumeManager getInstance() {
        return INSTANCE;
    }

    public void setListener(AudioVolumeListener listener) {
        this.listener = listener;
    }

    /** A part that takes speaker reports when it is an AudioVolumeListener. */
    public void addListener(Object part) {
        if (!listeners.contains(part)) listeners.add(part);
    }

    public void removeListener(Object part) {
        listeners.remove(part);
    }

    public void dispatch(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        if (listener != null) listener.onSpeakVolume(speakers);
        for (Object part : new ArrayList<>(listeners)) {
            if (part instanceof AudioVolumeListener) ((AudioVolumeListener) part).onSpeakVolume(speakers);
        }
    }
}
