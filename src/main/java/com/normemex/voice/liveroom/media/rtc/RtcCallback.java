package com.normemex.voice.liveroom.media.rtc;

/**
 * The answer of a voice-engine role change: the role now held (negative when none), or an error.
 */
public interface RtcCallback {

    void onResult(int role);

    void onError(int reason, int errorCode);
}
