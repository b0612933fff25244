/*
 * Shows one voice clip's duration with a play toggle and a delete icon, and plays the clip through
 * the shared AudioPlayer singleton. setData must be given a non-null entity before play does
 * anything. Delete stops playback, clears the entity, hides the view and notifies the listener.
 */
package com.normemex.voice.user.widget.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.AudioPlayer;
import com.normemex.voice.user.data.model.DynamicVoiceEntity;

/**
 * A post's voice clip: its length, tap to play or stop, and a delete button.
 */
public class DynamicVoiceView extends LinearLayout {

    public interface OnVoiceDeleteListener {
        void onVoiceDelete();
    }

    private final ImageView play;
    private final TextView time;
    private DynamicVoiceEntity voice;
    private OnVoiceDeleteListener deleteListener;

    public DynamicVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_voice, this, true);
        play = findViewById(R.id.iv_play);
        time = findViewById(R.id.tv_voice_time);
        // The player is shared, so a tap while any clip plays stops that clip instead of starting
        // this one; the play icon comes back through the completion callback.
        play.setOnClickListener(v -> {
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stop();
            } else if (voice != null) {
                play.setImageResource(R.mipmap.icon_dynamic_voice_pause);
                AudioPlayer.getInstance().play(voice.getVoiceurl(), done -> play.setImageResource(R.mipmap.icon_dynamic_voice_play));
            }
        });
        findViewById(R.id.iv_delete_icon).setOnClickListener(v -> {
            AudioPlayer.getInstance().stop();
            voice = null;
            setVisibility(GONE);
            if (deleteListener != null) deleteListener.onVoiceDelete();
        });
    }

    /**
     * Also resets the icon to play, so a reused view does not keep a pause icon from earlier.
     */
    public void setData(DynamicVoiceEntity voice) {
        this.voice = voice;
        time.setText(getContext().getString(R.string.dynamic_voice_seconds, voice.getTruthDuration()));
        play.setImageResource(R.mipmap.icon_dynamic_voice_play);
    }

    public void setVoiceDeleteListener(OnVoiceDeleteListener listener) {
        deleteListener = listener;
    }
}
