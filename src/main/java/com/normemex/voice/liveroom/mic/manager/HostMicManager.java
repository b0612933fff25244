package com.normemex.voice.liveroom.mic.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.liveroom.media.rtc.RtcCallback;
import com.normemex.voice.liveroom.ui.roomcontent.AudioVolumeManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The room's voice channel: joins it as a listener, turns the user into a speaker on a seat and
 * back, and hands the engine's speaker reports to the seats.
 */
public class HostMicManager {

    private static final HostMicManager INSTANCE = new HostMicManager();
    private RtcEngine rtcEngine;
    private boolean audioEnabled = true;

    public static HostMicManager getInstance() {
        return INSTANCE;
    }

    public RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(AppMemContext.appContext, "", new IRtcEngineEventHandler() {
                @Override
                public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                    AudioVolumeManager.getInstance().dispatch(speakers);
                }
            });
            rtcEngine.enableAudioVolumeIndication(500, 3, true);
        }
        return rtcEngine;
    }

    /** Joins the room's channel (as a listener) or leaves it. */
    public void joinChannel(String channel, boolean join) {
        if (join) {
            getRtcEngine().joinChannel(null, channel, null, 0);
        } else if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    public void setBroadcaster(boolean broadcaster) {
        setBroadcaster(broadcaster, null);
    }

    public void setBroadcaster(boolean broadcaster, RtcCallback callback) {
        int role = broadcaster ? RtcEngine.CLIENT_ROLE_BROADCASTER : RtcEngine.CLIENT_ROLE_AUDIENCE;
        int result = getRtcEngine().setClientRole(role);
        if (callback != null) {
            if (result == 0) callback.onResult(role);
            else callback.onError(result, result);
        }
    }

    /** The host's microphone on its seat: speaking or muted. */
    public void setMicEnabled(boolean enabled) {
        getRtcEngine().setClientRole(enabled ? RtcEngine.CLIENT_ROLE_BROADCASTER : RtcEngine.CLIENT_ROLE_AUDIENCE);
        getRtcEngine().muteLocalAudioStream(!enabled || !audioEnabled);
    }

    /** The app's audio as a whole (a call or another app took it, and gave it back). */
    public void enableAudio() {
        audioEnabled = true;
        getRtcEngine().muteLocalAudioStream(false);
    }

    public void disableAudio() {
        audioEnabled = false;
        getRtcEngine().muteLocalAudioStream(true);
    }

    /** After the record permission was asked: the microphone goes on when it was granted. */
    public void handlePermissionResult(Activity activity) {
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        setMicEnabled(granted);
    }
}
