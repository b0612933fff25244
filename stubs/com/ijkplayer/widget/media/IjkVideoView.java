// Stands in for ijkplayer's IjkVideoView (a native video player, not served): shows a plain black frame; a path set is
// "prepared" at once, start() reports the first frame rendered, and the clip (of CLIP_MS) then reports its completion.
package com.ijkplayer.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout implements IMediaPlayer {
    /** The length of every stand-in clip. */
    public static final long CLIP_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private OnCompletionListener completion;
    private OnInfoListener info;
    private OnPreparedListener prepared;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path) {
        this.path = path;
        handler.post(() -> {
            if (prepared != null) prepared.onPrepared(this);
        });
    }

    @Override
    public String getDataSource() {
        return path;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completion = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        info = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        prepared = l;
    }

    public void start() {
        handler.removeCallbacksAndMessages(null);
        if (info != null) info.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        handler.postDelayed(() -> {
            if (completion != null) completion.onCompletion(this);
        }, CLIP_MS);
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release(boolean clearTargetState) {
        stopPlayback();
    }

    public void stopBackgroundPlay() {
    }
}
