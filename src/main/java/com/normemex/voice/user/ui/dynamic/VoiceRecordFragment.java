/*
 * Records voice from one button through the shared AudioPlayer. The first tap starts recording and
 * notes the time; the next tap stops it and works out the length in whole seconds. It then passes
 * the length, the recorder's path and the replace checkbox to the listener. The recording flag is
 * the state shared between taps and onDestroyView, which stops a recording still running when the
 * view goes.
 */
package com.normemex.voice.user.ui.dynamic;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.AudioPlayer;

/**
 * The voice panel of a post: tap to record, tap again to stop; a clip of a second or more is
 * handed on, with whether it should also become the voice card.
 */
public class VoiceRecordFragment extends Fragment {

    public interface OnRecordCompleteListener {
        void onRecordComplete(int duration, String url, boolean replace);
    }

    /**
     * Only the reported length is capped: a longer recording is still reported as 60 seconds.
     */
    private static final int MAX_SECONDS = 60;
    private OnRecordCompleteListener listener;
    /**
     * Uses the monotonic elapsedRealtime clock, so changing the wall clock does not change the
     * measured length.
     */
    private long startedAt;
    private boolean recording;

    public static VoiceRecordFragment newInstance() {
        return new VoiceRecordFragment();
    }

    public void setOnRecordCompleteListener(OnRecordCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_voice_record, container, false);
        TextView record = root.findViewById(R.id.tv_record);
        CheckBox replace = root.findViewById(R.id.cb_replace);
        record.setOnClickListener(v -> {
            if (!recording) {
                // If startRecord returns false, recording stays false and the next tap tries to
                // start again rather than stop. startedAt is set either way but is only read after
                // a successful start.
                recording = AudioPlayer.getInstance().startRecord();
                startedAt = SystemClock.elapsedRealtime();
                record.setText(recording ? R.string.friend_record_stop : R.string.friend_record_failed);
                return;
            }
            AudioPlayer.getInstance().stopRecord();
            recording = false;
            record.setText(R.string.friend_record_start);
            // Whole seconds, rounded down and capped at MAX_SECONDS: 2.9 s gives 2 and 75 s gives
            // 60. A 0.8 s clip gives 0 and is rejected below.
            int seconds = (int) Math.min(MAX_SECONDS, (SystemClock.elapsedRealtime() - startedAt) / 1000);
            if (seconds < 1) {
                ToastUtils.show(getString(R.string.dynamic_voice_too_short));
            } else if (listener != null) {
                // With no listener set, a clip of valid length is dropped without notice.
                listener.onRecordComplete(seconds, AudioPlayer.getInstance().getRecordPath(), replace.isChecked());
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // Stops the recorder before the view is gone. Resetting the flag makes a recreated view
        // start from the first-tap state.
        if (recording) AudioPlayer.getInstance().stopRecord();
        recording = false;
        super.onDestroyView();
    }
}
