// Stands in for the Agora voice SDK's event handler: the speaker report the room page reads.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** One speaker of a volume report; uid 0 is the local user. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
        public int vad;

        public AudioVolumeInfo(int uid, int volume, int vad) {
            this.uid = uid;
            this.volume = volume;
            this.vad = vad;
        }
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel() {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }
}
