package com.normemex.voice.liveroom.ui.roomcontent;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Told who speaks in the room's voice channel, and how loud.
 */
public interface AudioVolumeListener {

    void onSpeakVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers);
}
