// Stands in for the Agora voice engine: no audio is sent or heard. It joins and leaves a channel,
// keeps the local role, mute and recording volume, and reports the local user as speaking while
// they broadcast unmuted with a recording volume above zero.
package io.agora.rtc;

import android.os.Handler;
import android.os.Looper;

public class RtcEngine {

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    private final IRtcEngineEventHandler handler;
    /**
     * Callbacks are posted to the main thread here; the SDK calls its handler on a thread of its
     * own.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int role = CLIENT_ROLE_AUDIENCE;
    private boolean muted;
    private int recordingVolume = 100;
    private int reportInterval;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Object context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public int joinChannel(String token, String channelName, String info, int uid) {
        channel = channelName;
        // The uid comes back as passed, 0 included; the SDK assigns one when 0 is passed.
        main.post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
        scheduleReport();
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        channel = null;
        main.removeCallbacksAndMessages(null);
        // Called at once here; the SDK leaves asynchronously and reports later.
        handler.onLeaveChannel();
        return 0;
    }

    public String getChannel() {
        return channel;
    }

    public int setClientRole(int role) {
        this.role = role;
        return 0;
    }

    public int getClientRole() {
        return role;
    }

    public int muteLocalAudioStream(boolean muted) {
        this.muted = muted;
        return 0;
    }

    public boolean isLocalAudioMuted() {
        return muted;
    }

    public int adjustRecordingSignalVolume(int volume) {
        this.recordingVolume = volume;
        return 0;
    }

    public int getRecordingSignalVolume() {
        return recordingVolume;
    }

    public int enableAudioVolumeIndication(int intervalMs, int smooth, boolean reportVad) {
        reportInterval = intervalMs;
        scheduleReport();
        return 0;
    }

    /** The speakers now: the local user while broadcasting, unmuted and audible. */
    public IRtcEngineEventHandler.AudioVolumeInfo[] currentSpeakers() {
        boolean speaking = channel != null && role == CLIENT_ROLE_BROADCASTER && !muted && recordingVolume > 0;
        return speaking ? new IRtcEngineEventHandler.AudioVolumeInfo[]{new IRtcEngineEventHandler.AudioVolumeInfo(0, 100, 1)}
                : new IRtcEngineEventHandler.AudioVolumeInfo[0];
    }

    private void scheduleReport() {
        if (channel == null || reportInterval <= 0) return;
        main.postDelayed(() -> {
            IRtcEngineEventHandler.AudioVolumeInfo[] speakers = currentSpeakers();
            handler.onAudioVolumeIndication(speakers, speakers.length == 0 ? 0 : 100);
            scheduleReport();
        }, reportInterval);
    }

    public static void destroy() {
    }
}
