package com.normemex.voice.liveroom.ui.headview;

import com.normemex.voice.liveroom.ui.roomcontent.AudioVolumeListener;

/**
 * The host seat beside the room head: told who speaks.
 */
public interface ILiveRoomHeadViewListener extends AudioVolumeListener {
}
